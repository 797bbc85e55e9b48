/*
 * Receives the result of reversing a video clip. Progress is hidden first. On true, the output
 * file is checked, a clip is created from it and the source clip, audio and the clip list are
 * reloaded, and the view is told of the updated clip. False shows a failure message; a missing
 * file or any exception goes to the presenter's reverse error handler.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;

import java.io.File;
import java.io.FileNotFoundException;

import io.reactivex.observers.DisposableSingleObserver;
import unnamed.Logger;

class ReverseVideoSubscriber extends DisposableSingleObserver<Boolean> {

    final EditVideoPresenter presenter;
    final String outputPath;
    final VideoClip clip;

    ReverseVideoSubscriber(EditVideoPresenter presenter, String outputPath, VideoClip clip) {
        this.presenter = presenter;
        this.outputPath = outputPath;
        this.clip = clip;
    }

    @Override
    public void onSuccess(Boolean ok) {
        presenter.getView().hideProgress();
        if (ok) {
            Logger.debug("SUCCESS");
            try {
                // A true result is not enough on its own: if the output file is missing, a
                // FileNotFoundException is routed to onError and the method returns before any
                // clip is created.
                if (!new File(outputPath).exists()) {
                    onError(new FileNotFoundException("Output file doesn't exist."));
                    return;
                }
                VideoClip videoClip = presenter.createClipFromFile(outputPath, clip);
                presenter.audioImporter.reload();
                // The strip shows the new clip, as it does a copied one.
                presenter.reloadClips();
                presenter.getView().onClipUpdated(videoClip);
            } catch (Exception ex) {
                onError(ex);
            }
        } else {
            presenter.getView().showMessageWithArgs(R.string.edit_toolbar_item_reverse, R.string.reverse_fail_message);
        }
    }

    @Override
    public void onError(Throwable t) {
        presenter.handleReverseError(t);
    }
}
