/*
 * Shows filter items in a RecyclerView and tracks one selected position, drawn with an outline and
 * a strength percentage. Each holder's icon gets a FilterItemClickListener, which updates
 * selectedIndex and selectState, redraws the old and new rows, and tells selectionListener. Rows
 * are drawn from the list passed to the constructor, which is held by reference.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import java.util.List;

import unnamed.OnFilterSelectedListener;
import unnamed.FilterItem;

public class VideoFiltersAdapter extends RecyclerView.Adapter<VideoFiltersAdapter.VideoFilterViewHolder> {
    /**
     * Starts at 0, so the first item looks selected before any tap. It is read by onBindViewHolder
     * and written by the click listener.
     */
    int selectedIndex = 0;
    private List<FilterItem> mVideoFilters;
    /**
     * Called by the click listener after both rows have been redrawn.
     */
    OnFilterSelectedListener selectionListener;
    /**
     * Set to 1 after a tap on a new item and 2 after a repeated tap on the selected one; it stays
     * 0 until the first tap.
     */
    int selectState;

    static class VideoFilterViewHolder extends RecyclerView.ViewHolder {
        ImageView itemIconImageView;
        ImageView itemOutlineImageView;
        TextView itemNameTextView;
        TextView itemStrengthTextView;
        View itemProLabelView;

        public VideoFilterViewHolder(View itemView) {
            super(itemView);
            // Fills the view fields through ButterKnife, so they are set before bind runs.
            ButterKnife.bind(this, itemView);
        }

        public ImageView getItemIconImageView() {
            return itemIconImageView;
        }

        public void bind(FilterItem item, boolean isSelected) {
            itemIconImageView.setImageResource(item.getIconResId());
            // Resource id 0 clears the outline on rows that are not selected.
            itemOutlineImageView.setImageResource(isSelected ? R.drawable.video_effect_outline : 0);
            // INVISIBLE rather than GONE keeps the label's space, so rows stay the same size.
            itemProLabelView.setVisibility(item.isPro() ? View.VISIBLE : View.INVISIBLE);
            itemNameTextView.setText(item.getName());
            if (isSelected) {
                // A strength of -1.0f shows no number. Otherwise the fraction is scaled and
                // truncated, so 0.756f shows 75.
                String strengthValue = item.getStrength() == -1.0f ? "" : String.valueOf((int) (item.getStrength() * 100.0f));
                itemStrengthTextView.setText(strengthValue);
            } else {
                // Clearing the text here matters because a recycled view may still show a previous
                // row's value.
                itemStrengthTextView.setText("");
            }
        }
    }

    public VideoFiltersAdapter(List<FilterItem> videoFilters, OnFilterSelectedListener selectionListener) {
        mVideoFilters = videoFilters;
        this.selectionListener = selectionListener;
    }

    @Override
    public void onBindViewHolder(VideoFilterViewHolder holder, int position) {
        // Selection is decided by position alone, so changing selectedIndex needs a rebind to
        // show.
        holder.bind(mVideoFilters.get(position), selectedIndex == position);
    }

    @Override
    public int getItemCount() {
        return mVideoFilters.size();
    }

    private VideoFilterViewHolder createViewHolder(View item) {
        VideoFilterViewHolder viewHolder = new VideoFilterViewHolder(item);
        // The listener goes on the icon, not the row root, so only the icon starts a selection.
        viewHolder.getItemIconImageView().setOnClickListener(new FilterItemClickListener(this, viewHolder));
        return viewHolder;
    }

    @Override
    public VideoFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView adds the view itself while the parent still
        // supplies the layout params.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_videofilter_item, parent, false);
        return createViewHolder(item);
    }
}
