/*
 * Shows subtitle colour swatches from a ColorProvider without keeping any selection. Each holder
 * gets a TextColorClickListener built with the adapter and the holder. colorSelectListener and
 * selectPosition are package-visible.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ColorProvider;
import unnamed.SelectListener;

public class TextColorsAdapter extends RecyclerView.Adapter<TextColorsAdapter.TextColorViewHolder> {
    private ColorProvider colorProvider;
    SelectListener colorSelectListener;

    public TextColorsAdapter(ColorProvider colorProvider, SelectListener selectListener) {
        this.colorProvider = colorProvider;
        this.colorSelectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        return colorProvider.getCount();
    }

    @Override
    public void onBindViewHolder(TextColorViewHolder holder, int position) {
        // Each bind asks the provider again, so the swatch shows the provider's current colour for
        // that position.
        holder.bindColor(colorProvider.getColor(position));
    }

    /**
     * Redraws the tapped swatch, as the fonts list does; no selection is kept.
     */
    void selectPosition(int position) {
        notifyItemChanged(position);
    }

    @Override
    public TextColorsAdapter.TextColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.adapter_subtitle_color, parent, false);
        return createHolder(itemView);
    }

    private TextColorViewHolder createHolder(View itemView) {
        TextColorViewHolder holder = new TextColorViewHolder(itemView);
        // The listener goes on the swatch view itself. It is made once per holder and kept when
        // the holder is recycled.
        holder.colorIconView.setOnClickListener(new TextColorClickListener(this, holder));
        return holder;
    }

    public static class TextColorViewHolder extends RecyclerView.ViewHolder {
        View colorIconView;
        public TextColorViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindColor(int color) {
            // setBackgroundColor turns the background into a flat colour, unlike the clip colour
            // list, which tints a GradientDrawable and keeps its shape.
            colorIconView.setBackgroundColor(color);
        }
    }
}
