/*
 * RecyclerView adapter for saved videos. Each row shows a thumbnail decoded from the video file,
 * the video's name, and play, delete and share buttons that report the item or its path, plus the
 * position, to a single listener. The adapter owns a private copy of the list, which updateData
 * replaces. Views are found by resource name through mContext, which onCreateViewHolder resets to
 * the parent's context before each holder is built.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.edit.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.brirotro.staryoutube.video.videoeditor.starvlog.edit.helpers.ToolsAll;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.VideoHolder> {
    public static final String TAG = MyVideoAdapter.class.getName();
    /**
     * Private copy that the constructor and updateData clear and refill, so later changes to a
     * caller's list don't affect the rows.
     */
    private List<ObjectVideo> arrData = new ArrayList<>();
    private Context mContext;
    private onMyVideoAdapterInterface mOnMyVideoAdapterInterface;

    public MyVideoAdapter(Context mContext, List<ObjectVideo> arrData, onMyVideoAdapterInterface l) {
        this.mContext = mContext;
        this.arrData.clear();
        this.arrData.addAll(arrData);
        this.mOnMyVideoAdapterInterface = l;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // VideoHolder looks up its view ids through mContext, so mContext must be set here before
        // the constructor runs.
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ToolsAll.getIdLayout(mContext, "item_movie_studio"), parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, final int position) {
        // position is captured at bind time, so the button listeners report it even if rows move
        // without a rebind; the row click reads getLayoutPosition instead.
        final ObjectVideo item = arrData.get(position);


        File file = new File(item.getPathFile());
        // Decoded on every bind. It is null when the file can't be read as video, and then the
        // thumbnail is cleared.
        Bitmap bMap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);

        if (bMap != null) {
            // Each thumbnail is saved into the shared image store and loaded back by its content
            // Uri; getImageUri returns null when that insert yields no path.
            Picasso.with(mContext).load(getImageUri(mContext, bMap)).into(holder.imvThumb);
        } else {
            // Cancelling stops an earlier load on a recycled holder from filling the view that is
            // cleared next.
            Picasso.with(mContext).cancelRequest(holder.imvThumb);
            holder.imvThumb.setImageDrawable(null);
        }
        holder.txvTitle.setText(item.getName());

        holder.imvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnMyVideoAdapterInterface.clickPlay(item, position);
            }
        });

        holder.imvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnMyVideoAdapterInterface.clickDelete(item.getPathFile(), position);
            }
        });
        holder.imvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnMyVideoAdapterInterface.clickShare(item.getPathFile(), position);
            }
        });

    }

    /**
     * Compresses the bitmap to JPEG at quality 100 into a buffer, inserts it into MediaStore with
     * the title "Title", and parses the returned path into a content Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(
                inContext.getContentResolver(),
                inImage, "Title",
                null
        );
        if (path == null) {
            return null;
        }
        return Uri.parse(path);
    }

    @Override
    public int getItemCount() {
        return this.arrData.size();
    }

    /**
     * Replaces all rows and redraws the whole list.
     */
    public void updateData(ArrayList<ObjectVideo> arrVideo) {
        this.arrData.clear();
        this.arrData.addAll(arrVideo);
        notifyDataSetChanged();
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        private ImageView imvThumb, imvPlay, imvDelete, imvShare;
        private TextView txvTitle;

        VideoHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition gives the row's current place; NO_POSITION, seen while the
                    // layout is changing, is skipped so arrData.get never receives -1.
                    int position = getLayoutPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mOnMyVideoAdapterInterface.onClickItem(arrData.get(position));
                }
            });
            txvTitle = itemView.findViewById(ToolsAll.findViewId(mContext, "txv_title"));
            imvPlay = itemView.findViewById(ToolsAll.findViewId(mContext, "imv_play"));
            imvShare = itemView.findViewById(ToolsAll.findViewId(mContext, "imv_share"));
            imvThumb = itemView.findViewById(ToolsAll.findViewId(mContext, "cc_imv_thumb"));
            imvDelete = itemView.findViewById(ToolsAll.findViewId(mContext, "imv_delete"));
        }
    }

    /**
     * Row actions: the row click and play pass the item, while delete and share pass its file
     * path.
     */
    public interface onMyVideoAdapterInterface {
        void onClickItem(ObjectVideo item);

        void clickPlay(ObjectVideo item, int position);

        void clickDelete(String path, int position);

        void clickShare(String path, int position);
    }
}
