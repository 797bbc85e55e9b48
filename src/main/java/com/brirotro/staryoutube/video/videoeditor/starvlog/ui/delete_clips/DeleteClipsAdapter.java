/*
 * This adapter shows the project's clips, including transitions and photos, as a horizontal row of
 * items the user can select for deletion. The fragment passes in a DeleteClipItem list through
 * setClips. Each holder binds one item, showing either a transition icon or a clip keyframe, plus
 * an overlay when the item is selected. Taps go to a ClipClickListener, which flips the selection
 * on the shared item and asks for that row to be redrawn.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.delete_clips;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeleteClipItem;
import unnamed.TransitionHelper;

/**
 * Adapter for the delete feature
 */
public class DeleteClipsAdapter extends RecyclerView.Adapter<DeleteClipsAdapter.DeleteVideoClipViewHolder> {

    /**
     * This field is package-private because ClipClickListener reads items from it by adapter
     * position.
     */
    List<DeleteClipItem> clips = new ArrayList<>();
    /**
     * The count is cached when setClips runs. A list changed in place afterwards is not reflected
     * here until setClips is called again.
     */
    private int itemCount;

    public void setClips(List<DeleteClipItem> clips) {
        this.clips = clips;
        // Passing null here throws, because size() is called on the new list straight away.
        this.itemCount = this.clips.size();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(DeleteVideoClipViewHolder holder, int position) {
        DeleteClipItem clipItem = null;
        // If the position is outside the cached count, null is passed on, and bind() treats null
        // as a row with nothing to draw.
        if (clips != null && position < itemCount) {
            clipItem = clips.get(position);
        }
        holder.bind(clipItem);
    }

    @Override
    public DeleteVideoClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_delete_clip, parent, false);
        return createViewHolder(v);
    }

    /**
     * Each holder gets one listener, and both tappable areas share it. That way, tapping a clip
     * frame or a transition toggles the same item.
     */
    private DeleteVideoClipViewHolder createViewHolder(final View v) {
        DeleteVideoClipViewHolder holder = new DeleteVideoClipViewHolder(v);

        ClipClickListener clipClickListener = new ClipClickListener(this, holder);

        holder.clipFrameImageView.setOnClickListener(clipClickListener);
        holder.transitionLayout.setOnClickListener(clipClickListener);

        return holder;
    }

    /**
     * Holds the general VideoClip holder, including transition and video or photo clip.
     */
    static class DeleteVideoClipViewHolder extends RecyclerView.ViewHolder {
        ImageView clipFrameImageView;
        View transitionLayout;
        ImageView transitionImageView;
        View clipBorderView;
        View picBadgeView;
        View selectedClipOverlayView;
        View selectedTransitionOverlayView;

        DeleteVideoClipViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(DeleteClipItem clipItem) {
            // Holders are reused, so returning here leaves whatever the row showed last time on
            // screen.
            if (clipItem == null || clipItem.getClip() == null) {
                return;
            }
            VideoClip clip = clipItem.getClip();
            // The photo badge uses INVISIBLE rather than GONE, so it keeps its space and the row
            // layout does not shift.
            picBadgeView.setVisibility(clip.isPhoto() ? View.VISIBLE : View.INVISIBLE);
            // A transition row hides the clip frame, border and clip overlay, and shows the
            // transition layout and its own selection overlay instead.
            if (clip.isTransition()) {
                clipFrameImageView.setVisibility(View.GONE);
                clipBorderView.setVisibility(View.GONE);
                selectedClipOverlayView.setVisibility(View.GONE);
                selectedTransitionOverlayView.setVisibility(clipItem.isSelected() ? View.VISIBLE : View.INVISIBLE);
                transitionLayout.setVisibility(View.VISIBLE);
                // When selected, the transition shows the duration drawable in place of the icon
                // that TransitionHelper picks for this transition's type.
                transitionImageView.setImageResource(clipItem.isSelected() ? R.drawable.edit_video_transition_duration : TransitionHelper.getTransitionDrawable(clip));
            } else {
                transitionLayout.setVisibility(View.INVISIBLE);
                selectedTransitionOverlayView.setVisibility(View.INVISIBLE);
                selectedClipOverlayView.setVisibility(clipItem.isSelected() ? View.VISIBLE : View.INVISIBLE);
                clipBorderView.setVisibility(View.VISIBLE);
                clipFrameImageView.setVisibility(View.VISIBLE);
                // The old bitmap is cleared before loading, because a recycled holder could
                // otherwise flash the previous clip's frame.
                clipFrameImageView.setImageBitmap(null);
                // A dark grey placeholder stays when the clip has no keyframe. When a keyframe
                // exists, the background turns black behind the loaded image.
                clipFrameImageView.setBackgroundResource(R.color.background_dark_grey);
                VideoFrame frame = clip.getKeyFrame();
                if (frame != null) {
                    clipFrameImageView.setBackgroundColor(Color.BLACK);
                    clipFrameImageView.setRotation(clip.getRotateAngle());
                    // Glide decodes as RGB_565, which uses two bytes per pixel instead of four. It
                    // skips the fade so images appear at once while scrolling.
                    Glide
                            .with(clipFrameImageView.getContext())
                            .load(frame.getFile())
                            .format(DecodeFormat.PREFER_RGB_565)
                            .dontAnimate()
                            .into(clipFrameImageView);
                }
            }

        }
    }
}
