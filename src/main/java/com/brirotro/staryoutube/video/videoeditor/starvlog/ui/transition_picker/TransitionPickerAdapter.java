/*
 * Shows each transition type as an image with a caption in a RecyclerView and passes clicks to a
 * ToolItemListener by position. Listeners are attached once, when a holder is created, and the
 * position is read at click time, so a recycled holder reports the item it currently shows.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.transition_picker;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import java.util.List;

import unnamed.ToolItemListener;
import unnamed.TransitionHelper;

public class TransitionPickerAdapter extends RecyclerView.Adapter<TransitionPickerAdapter.TransitionPickerViewHolder> {
    /**
     * The caller's list, kept without copying; positions index into it for both binding and
     * clicks.
     */
    private List<TransitionHelper.TransitionType> items;

    /**
     * Package-visible so ItemClickListener can read it when a click arrives.
     */
    ToolItemListener listener;

    TransitionPickerAdapter(List<TransitionHelper.TransitionType> items, ToolItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(TransitionPickerViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TransitionPickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_transition_picker_item, parent, false);

        return createViewHolder(view);
    }

    private TransitionPickerViewHolder createViewHolder(View view) {

        TransitionPickerViewHolder viewHolder = new TransitionPickerViewHolder(view);

        viewHolder.itemLayout
                .setOnClickListener(new ItemClickListener(this, viewHolder));

        // Touches on the image are passed to the item layout, which carries the click listener.
        viewHolder.itemImageView
                .setOnTouchListener(new ItemTouchListener(this, viewHolder));

        return viewHolder;
    }

    static class TransitionPickerViewHolder extends RecyclerView.ViewHolder {

        View itemLayout;

        ImageView itemImageView;

        TextView itemTextView;

        TransitionPickerViewHolder(final View view) {
            super(view);
            // Binding fills itemLayout, itemImageView and itemTextView before createViewHolder
            // attaches listeners to them.
            ButterKnife.bind(this, view);
        }

        void bind(final TransitionHelper.TransitionType type) {

           itemImageView.setImageResource(type.getDrawableResId());
           itemTextView.setText(type.getTextResId());
        }
    }


}
