/*
 * Feeds a RecyclerView timeline with one thumbnail per video frame, marking clip boundaries with
 * divider views and padding the strip's two ends with configurable margins. setFrames and the
 * margin setters supply state before binding; bindItem sets dividers, image source and margins for
 * each row, with applyRotation cropping frames turned sideways. Transition frames show a flat
 * colour instead of an image, and frames without an in-memory picture fall back to a shared bitmap
 * cache.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;

import java.util.List;

import unnamed.BitmapCache;
import unnamed.Logger;
import unnamed.TransitionHelper;

public class VideoTimelineAdapter extends RecyclerView.Adapter<VideoTimelineAdapter.TimelineItemViewHolder> {

    private List<VideoFrame> frames;
    /**
     * Captured by setFrames; a null list gives zero rows.
     */
    private int itemCount;
    private int startMargin;
    private int endMargin;

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public void setStartMargin(int startMargin) {
        this.startMargin = startMargin;
    }

    public void setEndMargin(int endMargin) {
        this.endMargin = endMargin;
    }

    @Override
    public void onBindViewHolder(TimelineItemViewHolder holder, int position) {
        // Cleared first so a recycled row shows nothing, rather than an old frame, when binding
        // fails or is skipped.
        holder.image.setImageBitmap(null);
        if (position < frames.size()) {
            try {
                // A binding error is logged and the row left partly reset instead of failing the
                // whole list.
                bindItem(holder, frames.get(position), position);
            } catch (Exception ex) {
                Logger.logError(ex);
            }
        }
    }

    @Override
    public TimelineItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = BriroTroApp.getInstance();
        View v = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_timeline_item, parent, false);
         TimelineItemViewHolder viewHolder = new TimelineItemViewHolder(v);
         // The holder is stored as the view's tag so code holding only the view can reach it.
         v.setTag(viewHolder);
         return viewHolder;
    }

    public void setFrames(List<VideoFrame> frames) {
        this.frames = frames;
        this.itemCount = frames != null ? frames.size() : 0;
    }

    private void bindItem(TimelineItemViewHolder holder, final VideoFrame frame, int position) {

        // A key frame starts a clip: its left divider shows, plus a spacing gap unless it is the
        // very first row.
        if (frame.isKeyFrame()) {
            holder.leftDivider.setVisibility(View.VISIBLE);
            holder.leftSpaceDivider.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        } else {
            holder.leftDivider.setVisibility(View.INVISIBLE);
            holder.leftSpaceDivider.setVisibility(View.GONE);
        }

        // The last frame of a clip mirrors this on the right, with the gap left out on the final
        // row.
        if (frame.isLastInClip()) {
            holder.rightDivider.setVisibility(View.VISIBLE);
            holder.rightSpaceDivider.setVisibility(position < frames.size() - 1 ? View.VISIBLE : View.GONE);
        } else {
            holder.rightDivider.setVisibility(View.INVISIBLE);
            holder.rightSpaceDivider.setVisibility(View.GONE);
        }

        // Reset because rows are recycled; applyRotation sets rotation every time but clip bounds
        // only for quarter turns, so a stale crop must be cleared here.
        holder.image.setClipBounds(null);
        holder.image.setRotation(0);

        if (frame.isTransition()) {
            holder.image.setImageResource(android.R.color.transparent);
            holder.image.setBackgroundColor(TransitionHelper.getTransitionColor(frame.getVideoClip()));
        } else {
            if (frame.getPicture() != null) {
                applyRotation(holder.image, frame.getPicture(), frame.getVideoClip().getRotateAngle());
            } else {
                // Falls back to the shared cache keyed by the frame's file; a miss leaves the row
                // blank.
                Bitmap bmp = BitmapCache.getInstance().get(frame.getFile());
                if (bmp != null) {
                    applyRotation(holder.image, bmp, frame.getVideoClip().getRotateAngle());
                } else {
                    holder.image.setImageBitmap(null);
                }
            }
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();

        // One row takes both margins; otherwise the first row gets the start margin and the last
        // the end margin, so with 4 rows row 0 has startMargin, row 3 endMargin and rows 1 and 2
        // none.
        if (getItemCount() == 1) {
            params.leftMargin = startMargin;
            params.rightMargin = endMargin;
        } else if (position == 0) {
            params.leftMargin = startMargin;
            params.rightMargin = 0;
        } else if (position == getItemCount() - 1){
            params.leftMargin = 0;
            params.rightMargin = endMargin;
        } else {
            params.leftMargin = 0;
            params.rightMargin = 0;
        }
        holder.image.setLayoutParams(params);

        ((FrameLayout.LayoutParams)holder.leftDivider.getLayoutParams()).leftMargin = params.leftMargin;
        ((FrameLayout.LayoutParams)holder.rightDivider.getLayoutParams()).rightMargin = params.rightMargin;
    }

    private void applyRotation(ImageView img, Bitmap pic, int rotation) {
        img.setImageBitmap(pic);
        img.setRotation(rotation);
        // For a quarter turn the view is cropped to a centred band as tall as it is wide: with
        // width 60 and height 100, y1 is 20 and y2 is 80, leaving a 60 by 60 square.
        if (img.getRotation() == 90 || img.getRotation() == 270) {
            int w = img.getLayoutParams().width;
            int h = img.getLayoutParams().height;
            int y1 = (h - w) / 2;
            int y2 = h - y1;
            img.setClipBounds(new Rect(0, y1, w, y2));
        }
    }

    static class TimelineItemViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        View leftDivider;
        View leftSpaceDivider;
        View rightDivider;
        View rightSpaceDivider;

        TimelineItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
