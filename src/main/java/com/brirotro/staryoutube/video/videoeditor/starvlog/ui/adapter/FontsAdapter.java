/*
 * Lists subtitle fonts, and each row shows the same sample string drawn in that font's typeface.
 * The adapter keeps the given List itself, so its size and entries are read at bind time. A tap on
 * a row's text goes to FontClickListener, which reports the row position to the SelectListener.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import java.util.List;

import unnamed.FontItem;
import unnamed.SelectListener;

public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.FontsViewHolder> {

    /**
     * getItemCount and onBindViewHolder read this list on every call, so edits to it appear only
     * after a notify call.
     */
    private List<FontItem> fonts;
    SelectListener fontSelectListener;

    public FontsAdapter(List<FontItem> fonts, SelectListener selectListener) {
        this.fonts = fonts;
        this.fontSelectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public void onBindViewHolder(FontsViewHolder holder, int position) {
        // The text view's context is passed to FontItem.getTypeface, so the typeface is resolved
        // on each bind rather than kept in the adapter.
        Context context = holder.fontTextView.getContext();
        holder.bindTypeface(fonts.get(position).getTypeface(context));
    }

    @Override
    public FontsAdapter.FontsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.adapter_subtitle_font, parent, false);
        return createHolder(itemView);
    }

    private FontsViewHolder createHolder(View itemView) {
        FontsViewHolder holder = new FontsViewHolder(itemView);
        // The listener is set on fontTextView rather than on the item root.
        holder.fontTextView.setOnClickListener(new FontClickListener(this, holder));
        return holder;
    }

    public static class FontsViewHolder extends RecyclerView.ViewHolder {
        TextView fontTextView;
        public FontsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindTypeface(Typeface typeface) {
            fontTextView.setTypeface(typeface);
            fontTextView.setText(R.string.subtitle_font_sample);
        }
    }
}
