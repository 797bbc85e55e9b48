/*
 * Receives the result of the photo clip rebuild started by ClipResizePresenter. On success it
 * hides the progress dialog, then stops the player and finishes editing. On error it logs and
 * still stops the player and finishes.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.resize;

import unnamed.Logger;
import unnamed.SimpleObserver;

class SaveSubscriber extends SimpleObserver<Boolean> {
    final ClipResizePresenter fragmentHolder;

    SaveSubscriber(ClipResizePresenter fragmentHolder) {
        this.fragmentHolder = fragmentHolder;
    }

    @Override
    public void onNext(Boolean result) {
        fragmentHolder.view.showProgress(false);
        fragmentHolder.view.disposePlayerSubscription();
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e);
        fragmentHolder.view.disposePlayerSubscription();
    }
}
