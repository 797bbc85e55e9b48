/*
 * Reports a row's compound-button toggle to the adapter's listener, if one is set, along with the
 * row view and its adapter position.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import android.widget.CompoundButton;

class ToolbarCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  final SettingsToolbarAdapter adapter;
  final SettingsToolbarAdapter.SettingsToolbarViewHolder holder;

  ToolbarCheckedChangeListener(SettingsToolbarAdapter adapter,
      SettingsToolbarAdapter.SettingsToolbarViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
    if (adapter.listener != null) {
      // The position is read when the event fires, not when the row was bound, so it stays correct
      // after drags. It can be RecyclerView.NO_POSITION while a layout is pending.
      int position = holder.getAdapterPosition();
      adapter.listener.onItemChecked(holder.itemView, position, checked);
    }
  }
}
