/*
 * Success consumer that refreshes the presenter's project whatever Boolean it gets; the value is
 * ignored, so false still triggers the refresh.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import io.reactivex.functions.Consumer;

class RefreshOnSuccess implements Consumer<Boolean> {

    final EditVideoPresenter presenter;

    RefreshOnSuccess(EditVideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Boolean ok) throws Exception {
        presenter.project.refresh();
    }
}
