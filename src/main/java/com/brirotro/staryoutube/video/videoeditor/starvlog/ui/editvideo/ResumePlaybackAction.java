/*
 * Action that, when run, asks the presenter's view to refresh its list of edit items and does
 * nothing else.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import io.reactivex.functions.Action;

class ResumePlaybackAction implements Action {

    final EditVideoPresenter presenter;

    ResumePlaybackAction(EditVideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() throws Exception {
        presenter.getView().refreshEditItems();
    }
}
