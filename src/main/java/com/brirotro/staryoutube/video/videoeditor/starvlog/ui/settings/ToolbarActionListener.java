/*
 * Callbacks fired by the toolbar settings rows: a drag start when a row is touched down, and a
 * check change reported with the row's adapter position.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface ToolbarActionListener {

  void onStartDrag(RecyclerView.ViewHolder viewHolder);

  void onItemChecked(View view, int position, boolean checked);
}
