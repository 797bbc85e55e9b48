/*
 * Reacts to each emitted value, which it ignores, by reloading the presenter's clips and only then
 * showing its selected clip, animated or not as fixed at construction; errors are only logged.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import unnamed.Logger;
import unnamed.SimpleObserver;

class ClipUpdateObserver extends SimpleObserver<Boolean> {

    final EditVideoPresenter presenter;
    final boolean withAnimation;

    ClipUpdateObserver(EditVideoPresenter presenter, boolean withAnimation) {
        this.presenter = presenter;
        this.withAnimation = withAnimation;
    }

    @Override
    public void onNext(Boolean x) {
        presenter.reloadClips();
        presenter.getView().showClip(presenter.selectedClip, withAnimation);
    }

    @Override
    public void onError(Throwable e) {
        Logger.logError(e);
    }
}
