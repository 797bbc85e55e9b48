/*
 * Shows a list of colour swatches taken from a ColorProvider and marks at most one of them as
 * selected. The adapter keeps selectedPosition, which both setSelectedPosition and
 * ColorClickListener update. Each change redraws the old row and the new row, so bindColor can
 * move the selection frame. setSelectedPosition changes the mark without calling the
 * SelectListener; ColorClickListener calls it on a tap.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ColorProvider;
import unnamed.SelectListener;

public class ClipColorsAdapter extends RecyclerView.Adapter<ClipColorsAdapter.ColorViewHolder> {

    SelectListener colorSelectListener;
    ColorProvider colorProvider;
    /**
     * -1 means no swatch is selected, and no row position equals it, so no frame is shown.
     */
    int selectedPosition = -1;

    public ClipColorsAdapter(ColorProvider colorProvider, SelectListener selectListener) {
        this.colorProvider = colorProvider;
        this.colorSelectListener = selectListener;
    }

    /**
     * Example: with row 2 selected, setSelectedPosition(5) rebinds row 2 with its frame hidden and
     * then row 5 with its frame shown.
     */
    public void setSelectedPosition(int position) {
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        holder.bindColor(colorProvider.getColor(position), selectedPosition == position);
    }

    @Override
    public int getItemCount() {
        return colorProvider.getCount();
    }

    @Override
    public ClipColorsAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.adapter_clip_color_item, parent, false);
        return createHolder(itemView);
    }

    /**
     * One click listener is made per holder and kept when the holder is recycled. It reads the
     * holder's position at tap time, not at creation.
     */
    private ColorViewHolder createHolder(View itemView) {
        ColorViewHolder holder = new ColorViewHolder(itemView);
        holder.itemLayout.setOnClickListener(new ColorClickListener(this, holder));
        return holder;
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        /* package */ View itemLayout;
        /* package */ View itemIconView;
        /* package */ View itemFrameView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindColor(int color, boolean selected) {
            // The icon's background in the item layout must be a GradientDrawable. setColor tints
            // that shape in place, so its outline is kept.
            GradientDrawable drawable = (GradientDrawable) itemIconView.getBackground();
            drawable.setColor(color);
            itemFrameView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }

    }
}
