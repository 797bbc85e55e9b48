/*
 * Feeds a RecyclerView strip of clip thumbnails, padding it with empty slots, tracking the
 * selected slot and its selection state, and reporting taps, drags and moves outward. setClips
 * supplies the list and selection, onBindViewHolder hands each position's clip, or null for
 * padding, to the holder's bind, and a tap on a thumbnail or transition updates the selection,
 * refreshes old and new rows and notifies the RangeListener. Touch callbacks are forwarded to the
 * ClipListener, while onItemRangeChanged reorders the clip list in place.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter.ItemTouchCallback;

import java.util.Collections;
import java.util.List;

import unnamed.RangeListener;
import unnamed.TransitionHelper;

public class VideoClipsAdapter extends RecyclerView.Adapter<VideoClipsAdapter.VideoClipViewHolder> implements ItemTouchCallback {

    /**
     * Held by reference from setClips, so onItemRangeChanged reorders the caller's own list.
     */
    private List<VideoClip> clips;
    /**
     * Clip count captured by setClips; it does not follow later size changes of the list, so
     * setClips must be called again after clips are added or removed.
     */
    private int itemCount;

    /**
     * Adapter position of the selected slot, or -1 when nothing is selected.
     */
    private int selectedPosition = -1;
    // 0: nothing selected, 1: newly selected, 2: same clip selected again
    private int selectionState;

    // At least five slots are shown; beyond that, one extra slot follows the clips
    @Override
    public int getItemCount() {
        // For example, 3 clips give 5 slots with positions 3 and 4 empty, while 7 clips give 8
        // slots with position 7 empty.
        return itemCount < 5 ? 5 : itemCount + 1;
    }

    /**
     * @return the actual clip count
     */
    public int getClipCount() {
        return itemCount;
    }

    @Deprecated
    public List<VideoClip> getClips() {
        return clips;
    }

    @Override
    public void onBindViewHolder(VideoClipViewHolder holder, int position) {
        // Positions at or past itemCount, or a null list, bind as an empty padding slot.
        final VideoClip clip = (clips != null && position < itemCount) ? clips.get(position) : null;
        holder.bind(clip, selectedPosition == position, selectionState);
    }

    /**
     * A negative position clears the selection with state 0, any other position selects with state
     * 1; the old row is always refreshed and the new row only when it is a real position.
     */
    public void setSelectedPosition(int position) {
        int previousSelectedPosition = selectedPosition;
        selectedPosition = position;
        selectionState = position < 0 ? 0 : 1;
        notifyItemChanged(previousSelectedPosition);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public VideoClipViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_clip, parent, false);
        return createViewHolder(v);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // A drag start is passed on through onViewRecycled, the only ClipListener method that
        // takes a holder.
        if (listener != null)
            listener.onViewRecycled(viewHolder);
    }

    @Override
    public void onItemRangeChanged(int positionFrom, int positionTo) {

        // Moves that touch a padding slot are ignored, so only real clips are reordered.
        if (positionFrom >= itemCount || positionTo >= itemCount)
            return;

        // Adjacent swaps carry the item one step at a time: moving 1 to 3 in A B C D swaps (1,2)
        // then (2,3), giving A C D B with C and D shifted back by one.
        if (positionFrom < positionTo) {
            for (int i = positionFrom; i < positionTo; i++) {
                Collections.swap(clips, i, i + 1);
            }
        } else {
            for (int i = positionFrom; i > positionTo; i--) {
                Collections.swap(clips, i, i - 1);
            }
        }
        // Notified only after the list already matches the new order, so rebinding reads the moved
        // clips.
        notifyItemMoved(positionFrom, positionTo);
    }

    @Override
    public void onItemDismiss(int position) {
        // A dismissal of a real clip is reported as onItemSelected with its position; -1 and
        // padding positions are dropped.
        if (listener != null && (position != -1 && position < itemCount)) {
            listener.onItemSelected(position);
        }
    }

    @Override
    public void onItemMove(int oldPos, int newPos) {
        // Forwarded as-is, including moves that involve padding slots.
        if (listener != null)
            listener.onItemRangeChanged(oldPos, newPos);
    }

    /**
     * Receives each tap as the selected position and its selection state.
     */
    private RangeListener clickListener;
    private ClipListener listener;

    public void setClickListener(RangeListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setListener(ClipListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the adapter, so the caller must refresh it afterwards; a null list throws
     * here because size() is read, and selectionState keeps its earlier value.
     */
    public void setClips(List<VideoClip> clips, int selectedClipPosition) {
        this.clips = clips;
        this.itemCount = this.clips.size();
        this.selectedPosition = selectedClipPosition;
    }

    private VideoClipViewHolder createViewHolder(View v) {
        final VideoClipViewHolder holder = new VideoClipViewHolder(v);
        // Reads the holder's position at tap time, so a recycled holder reports the slot it
        // currently shows.
        View.OnClickListener selectClickListener = item -> {
            final int previousSelectedPosition = selectedPosition;
            selectedPosition = holder.getAdapterPosition();
            RangeListener clickListener = VideoClipsAdapter.this.clickListener;
            // Tapping the already selected slot gives state 2, any other slot state 1; selecting
            // slot 2 and tapping it again reports (2, 2).
            if (previousSelectedPosition == selectedPosition) {
                selectionState = 2;
            } else {
                selectionState = 1;
            }
            notifyItemChanged(previousSelectedPosition);
            notifyItemChanged(selectedPosition);
            // setClickListener must have been called before any tap arrives.
            clickListener.onRangeChanged(selectedPosition, selectionState);
        };
        // Only the thumbnail and the transition area react to taps, and both select in the same
        // way.
        holder.clipFrameImageView.setOnClickListener(selectClickListener);
        holder.transitionLayout.setOnClickListener(selectClickListener);
        return holder;
    }

    /**
     * Receives events relayed from the touch callback: dismissals as onItemSelected, moves as
     * onItemRangeChanged and drag starts as onViewRecycled.
     */
    public interface ClipListener {
        void onItemSelected(int pos);

        void onItemRangeChanged(int pos, int newPos);

        void onViewRecycled(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Holds one slot's views, filled by ButterKnife.bind in the constructor.
     */
    static class VideoClipViewHolder extends RecyclerView.ViewHolder {

        ImageView clipFrameImageView;
        View transitionLayout;
        ImageView transitionImageView;
        View transitionOutlineView;
        View clipBorderView;
        View picBadgeView;
        ImageView actionIconImageView;
        View clipOutlineView;


        VideoClipViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(final VideoClip clip, boolean isSelected, int selectedState) {

            // Every view is reset first because holders are recycled; without this a padding slot
            // could keep a previous clip's image, badge, icon or outline.
            clipFrameImageView.setVisibility(View.VISIBLE);
            clipFrameImageView.setAlpha(0.6f);
            // Cancels any pending Glide load so a late image from the previous clip cannot land in
            // this reused view.
            Glide.with(clipFrameImageView.getContext()).clear(clipFrameImageView);
            clipFrameImageView.setImageBitmap(null);
            clipFrameImageView.setBackgroundResource(R.color.background_dark_grey);

            transitionLayout.setVisibility(View.INVISIBLE);

            clipBorderView.setVisibility(View.VISIBLE);
            clipOutlineView.setVisibility(View.INVISIBLE);
            actionIconImageView.setVisibility(View.INVISIBLE);

            picBadgeView.setVisibility(clip != null && clip.isPhoto() ? View.VISIBLE : View.INVISIBLE);

            // Padding slots stop here, showing only the dimmed grey frame and its border.
            if (clip == null) return;

            if (isSelected) {

                clipFrameImageView.setAlpha(1f);
                clipOutlineView.setVisibility(clip.isTransition() ? View.INVISIBLE : View.VISIBLE);

                // The action icon needs a state above zero; photos get the duration icon and video
                // clips the volume icon.
                if (clip.getType() != VideoClip.TYPE_TRANSITION && selectedState > 0) {

                    actionIconImageView.setVisibility(View.VISIBLE);
                    actionIconImageView.setImageResource(clip.isPhoto()
                            ? R.drawable.edit_video_clip_duration
                            : R.drawable.edit_video_clip_volume);
                } else {
                    actionIconImageView.setVisibility(View.INVISIBLE);
                }
            }

            // Transitions swap the thumbnail for a transition image, the duration icon when
            // selected with a nonzero state and otherwise the clip's own drawable, and hide frame,
            // outline, icon and border.
            if (clip.isTransition()) {

                transitionLayout.setVisibility(View.VISIBLE);
                transitionOutlineView.setVisibility((isSelected) ? View.VISIBLE : View.INVISIBLE);
                int imageResource;
                if (isSelected && selectedState > 0) {
                    imageResource = R.drawable.edit_video_transition_duration;
                } else {
                    imageResource = TransitionHelper.getTransitionDrawable(clip);
                }
                transitionImageView.setImageResource(imageResource);
                transitionImageView.setAlpha((isSelected) ? 1f : .6f);
                clipFrameImageView.setVisibility(View.GONE);
                clipOutlineView.setVisibility(View.GONE);
                actionIconImageView.setVisibility(View.GONE);
                clipBorderView.setVisibility(View.GONE);
            } else {
                VideoFrame keyFrame = clip.getKeyFrame();
                // Without a key frame the dimmed grey background stays; with one, the frame is
                // drawn rotated to the clip's angle, asking Glide for RGB_565 at two bytes per
                // pixel and no crossfade.
                if (keyFrame != null) {
                    clipFrameImageView.setBackgroundColor(Color.BLACK);
                    clipFrameImageView.setRotation(clip.getRotateAngle());
                    RequestBuilder<Drawable> builder = Glide.with(clipFrameImageView.getContext())
                            .load(keyFrame.getFile())
                            .format(DecodeFormat.PREFER_RGB_565);
                    builder.dontAnimate().into(clipFrameImageView);
                }
            }
        }

    }
}
