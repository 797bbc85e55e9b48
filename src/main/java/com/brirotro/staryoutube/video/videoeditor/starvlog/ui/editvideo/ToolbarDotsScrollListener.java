/*
 * Keeps the toolbar's page dots in step with snapping: the page the strip snaps to becomes the
 * selected dot.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.takusemba.multisnaprecyclerview.OnSnapListener;

class ToolbarDotsScrollListener implements OnSnapListener {

    final EditVideoActivity activity;

    ToolbarDotsScrollListener(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void snapped(int position) {
        activity.toolbarBlockDotsView.setSelectedIndex(position);
    }

}
