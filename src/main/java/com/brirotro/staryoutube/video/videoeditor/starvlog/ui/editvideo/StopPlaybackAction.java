/*
 * Action that, when run, hides the progress shown by the presenter's view and does nothing else.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import io.reactivex.functions.Action;

class StopPlaybackAction implements Action {

    final EditVideoPresenter presenter;

    StopPlaybackAction(EditVideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() throws Exception {
        presenter.getView().hideProgress();
    }
}
