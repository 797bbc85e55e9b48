/*
 * Tells the presenter's view that the project changed whenever the observed Boolean stream emits,
 * whatever the value; errors are logged and never reach the view.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import unnamed.Logger;
import unnamed.SimpleObserver;

class EditVideoCompletionObserver extends SimpleObserver<Boolean> {

    final EditVideoPresenter presenter;

    EditVideoCompletionObserver(EditVideoPresenter p) {
        presenter = p;
    }

    @Override public void onNext(Boolean v) {
        presenter.getView().onProjectChanged();
    }

    @Override public void onError(Throwable e) {
        Logger.logError(e);
    }
}
