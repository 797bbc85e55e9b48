/*
 * Handles a tool item click by pausing the player view, when one exists, then passing the flat
 * item position to the presenter with false as the second argument.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.view.View;

import unnamed.ToolItemListener;

class ToolItemClickHandler implements ToolItemListener {

    final EditVideoActivity activity;

    ToolItemClickHandler(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int position) {
        if (activity.videoPlayerView != null) {
            activity.videoPlayerView.pause();
        }

        activity.presenter.onToolbarItemClick(position, false);
    }

}
