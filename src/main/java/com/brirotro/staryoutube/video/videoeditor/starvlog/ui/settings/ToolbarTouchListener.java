/*
 * Starts a drag of the holder's row as soon as a finger goes down on the view this is attached to,
 * by passing the holder to the adapter's listener, if one is set.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import android.view.MotionEvent;
import android.view.View;

class ToolbarTouchListener implements View.OnTouchListener {
  final SettingsToolbarAdapter adapter;
  final SettingsToolbarAdapter.SettingsToolbarViewHolder holder;

  ToolbarTouchListener(SettingsToolbarAdapter adapter,
      SettingsToolbarAdapter.SettingsToolbarViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override public boolean onTouch(View view, MotionEvent motionEvent) {
    if (adapter.listener != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
      adapter.listener.onStartDrag(holder);
    }
    // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
    return false;
  }
}
