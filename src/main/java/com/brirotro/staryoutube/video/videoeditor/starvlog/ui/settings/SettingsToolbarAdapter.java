/*
 * Shows the toolbar entries as rows, each with a title, an enabled switch and a drag handle, and
 * reorders its item list when a row is moved. The list is the one passed to setItems, so moves
 * change that same list object in place. Each row's listeners are attached once, when its holder
 * is created. The ToolbarActionListener given to setListener is kept in a package field for them.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter.ItemTouchCallback;

import java.util.Collections;
import java.util.List;

import unnamed.ToolbarEntry;

/**
 * Render and bind settings toolbar item views
 *
 */
public class SettingsToolbarAdapter extends RecyclerView.Adapter<SettingsToolbarAdapter.SettingsToolbarViewHolder> implements ItemTouchCallback {

    ToolbarActionListener listener;
    private List<ToolbarEntry> items;

    public static class SettingsToolbarViewHolder extends RecyclerView.ViewHolder {

        TextView titleTextView;
        CompoundButton switchButton;
        View dragHandleView;

        public SettingsToolbarViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(ToolbarEntry item) {
            // Binding only writes state into the views; the switch and handle listeners come from
            // createViewHolder.
            titleTextView.setText(item.getAction().getTitleRes());
            switchButton.setChecked(item.isEnabled());
        }
    }

    @Override
    public SettingsToolbarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_settings_toolbar_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SettingsToolbarViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        // items has to be set before the adapter is attached, because there is no empty-list
        // fallback here or in onBindViewHolder.
        return items.size();
    }

    public void setItems(List<ToolbarEntry> items) {
        this.items = items;
    }

    public void setListener(ToolbarActionListener listener) {
        this.listener = listener;
    }

    private SettingsToolbarViewHolder createViewHolder(View view) {
        final SettingsToolbarViewHolder h = new SettingsToolbarViewHolder(view);

        // Listeners are attached per holder rather than per bind, so a recycled holder keeps them.
        h.switchButton.setOnCheckedChangeListener(new ToolbarCheckedChangeListener(this, h));
        h.dragHandleView.setOnTouchListener(new ToolbarTouchListener(this, h));

        return h;
    }

    /**
     * The dismiss, move and start-drag callbacks do nothing here; reordering goes through
     * onItemRangeChanged.
     */
    @Override
    public void onItemDismiss(int position) {
        // nothing
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // nothing
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder target) {
        // nothing
    }

    @Override
    public void onItemRangeChanged(int from, int to) {
        // Both indices have to lie below the list size; otherwise nothing moves and no change is
        // notified.
        if (from < items.size() && to < items.size()) {
            if (from < to) {
                // A forward move swaps neighbours one step at a time. For example, moving from 1
                // to 3 on [A,B,C,D] gives [A,C,B,D] and then [A,C,D,B], so B lands at 3 while C
                // and D shift back.
                for (int i = from; i < to; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }

            // One move notification covers the whole run of swaps.
            notifyItemMoved(from, to);
        }
    }
}
