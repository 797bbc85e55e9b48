/*
 * This observer ends the delete chain on the main thread. On success it hides progress and closes
 * the screen, whatever the Boolean value is. On error it hides progress and logs the exception.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.delete_clips;

import io.reactivex.observers.DisposableSingleObserver;
import unnamed.Logger;

// Observer takes outcome of saving work and takes action based on the results
    class DeleteResultObserver extends DisposableSingleObserver<Boolean> {
        final DeleteClipsPresenter presenter;

        DeleteResultObserver(DeleteClipsPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(Boolean success) {
            presenter.getView().hideProgress();
            // finishActivity is called for any emitted value, true or false, since only an error
            // keeps the screen open.
            presenter.getView().finishActivity();
        }

        @Override
        public void onError(Throwable e) {
            // On an error the screen stays open with the same selection, so the user can press
            // delete again or cancel.
            presenter.getView().hideProgress();
            Logger.logException(e);
        }

    }
