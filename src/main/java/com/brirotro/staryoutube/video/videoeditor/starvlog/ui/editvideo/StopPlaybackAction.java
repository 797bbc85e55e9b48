package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import unnamed.ky;

class StopPlaybackAction implements ky {

    final EditVideoPresenter presenter;

    StopPlaybackAction(EditVideoPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * This only hides progress; nothing else is stopped here.
     */
    @Override
    public void run() throws Exception {
        presenter.getView().hideProgress();
    }
}
