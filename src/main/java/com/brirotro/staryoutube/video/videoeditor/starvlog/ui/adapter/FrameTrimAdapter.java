/*
 * Lays out video frames as a horizontal strip of thumbnails, one per position, each as wide as the
 * parent is tall. setFrames and setLimitToWidth decide what getView draws, and setRotation turns
 * every frame image by the same angle. A frame shows its in-memory picture if it has one, or else
 * a cached bitmap looked up by its file.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;

import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapCache;

public class FrameTrimAdapter extends BaseAdapter {
    /**
     * When true, getView narrows a frame by however far its right edge passes the parent's width.
     */
    private boolean limitToWidth;
    private int rotation;
    private List<VideoFrame> frames = new ArrayList<>();

    public FrameTrimAdapter(Context context) {
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public int getCount() {
        return this.frames.size();
    }

    @Override
    public VideoFrame getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(BriroTroApp.getInstance())
                    .inflate(R.layout.adapter_frame_trim, parent, false);
        }
        VideoFrame videoFrame = this.frames.get(position);
        ImageView imageView = convertView.findViewById(R.id.ivVideoFrame);
        // Clears any clip bounds that a recycled view may still carry.
        imageView.setClipBounds(null);
        imageView.setRotation((float) this.rotation);

        final int parentHeight = parent.getHeight();

        // right is the frame's right edge in the strip. With a parent 100 high and 250 wide,
        // position 2 ends at 300, so when limiting, its width becomes 100 - 50 = 50.
        int right = (position + 1) * parentHeight;
        if (this.limitToWidth && right > parent.getWidth()) {
            int delta = right - parent.getWidth();
            // кадр, выходящий за ширину родителя, укорачиваем
            imageView.getLayoutParams().width = parentHeight - delta;
        } else {
            imageView.getLayoutParams().width = parentHeight;
        }
        imageView.requestLayout();
        if (videoFrame.getPicture() != null) {
            imageView.setImageBitmap(videoFrame.getPicture());
        } else {
            if (videoFrame.getFile() != null) {
                final Bitmap cached = BitmapCache.getInstance().get(videoFrame.getFile());
                imageView.setImageBitmap(cached);
            } else {
                // Set explicitly so that a recycled view does not keep the previous frame's
                // bitmap.
                imageView.setImageBitmap(null);
            }
        }
        return convertView;
    }

    public void setFrames(List<VideoFrame> frames) {
        // The list is kept by reference, and no change notification is sent here.
        this.frames = frames;
    }

    public void setLimitToWidth(boolean limit) {
        this.limitToWidth = limit;
    }

    public static class FramePosition {
        int position;

        public int getPosition() {
            return position;
        }
    }
}
