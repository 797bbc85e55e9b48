/*
 * Routes taps on a project row's menu, play, edit and send buttons to the adapter's action
 * listener, passing the adapter's selected project. Taps are ignored while no listener is set.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.view.View;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

class ActionClickListener implements View.OnClickListener {
    final ProjectsListAdapter adapter;

    ActionClickListener(final ProjectsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View v) {
        if (this.adapter.actionListener != null) {
            switch (v.getId()) {
                case R.id.project_item_menu_button:
                    this.adapter.actionListener.onMore(this.adapter.getSelectedProject());
                    break;
                // Play and edit hand the project on, so the inline preview is stopped and its
                // video view torn down before the listener runs. Menu and send leave the preview
                // running.
                case R.id.project_item_play_button:
                    this.adapter.stopVideo();
                    this.adapter.destroyVideoView();
                    this.adapter.actionListener.onPlay(this.adapter.getSelectedProject());
                    break;
                case R.id.project_item_edit_button:
                    this.adapter.stopVideo();
                    this.adapter.destroyVideoView();
                    this.adapter.actionListener.onEdit(this.adapter.getSelectedProject());
                    break;
                case R.id.project_item_send_button:
                    this.adapter.actionListener.onShare(this.adapter.getSelectedProject());
                    break;
                default:
                    break;
            }
        }
    }
}
