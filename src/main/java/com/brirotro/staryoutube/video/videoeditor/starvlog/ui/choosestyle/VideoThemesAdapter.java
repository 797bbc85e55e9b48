/*
 * Shows video themes in a RecyclerView with one selected position marked by an outline, reusing
 * the filter row layout. Each holder's icon gets a ThemeItemClickListener, which moves
 * selectedIndex, redraws the old and new rows, and passes the tapped view and position to
 * selectionListener. Unlike the filter adapter, it keeps no selection state and shows no strength
 * value.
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

import unnamed.OnThemeSelectedListener;
import unnamed.VideoTheme;

/**
 * Adapter for video themes.
 */

public class VideoThemesAdapter extends RecyclerView.Adapter<VideoThemesAdapter.VideoThemeViewHolder> {
    /**
     * Starts at 0, so the first theme is marked before any tap. It is written by the click
     * listener.
     */
    int selectedIndex = 0;
    /**
     * Held by reference from the constructor, so changes to that list show after the next notify.
     */
    private List<VideoTheme> themes;
    OnThemeSelectedListener selectionListener;

    public VideoThemesAdapter(List<VideoTheme> videoThemes, OnThemeSelectedListener selectionListener) {
        themes = videoThemes;
        this.selectionListener = selectionListener;
    }

    @Override
    public void onBindViewHolder(VideoThemeViewHolder holder, int position) {
        // Selection is decided by position alone, so changing selectedIndex needs a rebind to
        // show.
        holder.bind(themes.get(position), selectedIndex == position);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    private VideoThemeViewHolder createViewHolder(View item) {
        VideoThemeViewHolder viewHolder = new VideoThemeViewHolder(item);
        // The listener goes on the icon, not the row root, so only the icon starts a selection.
        viewHolder.getItemIconImageView().setOnClickListener(new ThemeItemClickListener(this, viewHolder));
        return viewHolder;
    }

    @Override
    public VideoThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the filter item layout; its strength text view is never touched by this
        // adapter.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_videofilter_item, parent, false);
        return createViewHolder(item);
    }

    static class VideoThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView itemIconImageView;
        ImageView itemOutlineImageView;
        TextView itemNameTextView;
        View itemProLabelView;

        VideoThemeViewHolder(View itemView) {
            super(itemView);
            // Fills the view fields through ButterKnife before bind can run.
            ButterKnife.bind(this, itemView);
        }

        ImageView getItemIconImageView() {
            return itemIconImageView;
        }

        void bind(VideoTheme item, boolean isSelected) {
            itemIconImageView.setImageResource(item.getIconResId());
            // Uses the clip outline drawable rather than the filter one; resource id 0 clears it
            // on unselected rows.
            itemOutlineImageView.setImageResource(isSelected ? R.drawable.video_clip_outline : 0);
            // The label follows isPremium, and INVISIBLE keeps its space so rows stay the same
            // size.
            itemProLabelView.setVisibility(item.isPremium() ? View.VISIBLE : View.INVISIBLE);
            itemNameTextView.setText(item.getName());
        }
    }
}
