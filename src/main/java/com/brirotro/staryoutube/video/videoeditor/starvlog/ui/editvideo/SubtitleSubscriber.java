/*
 * Single observer that gives the view's subtitle timeline callback a changed subtitle together
 * with the presenter's findSubtitleAt result for it. Errors are only logged, so the view is not
 * told about failures.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;

import unnamed.Logger;
import io.reactivex.observers.DisposableSingleObserver;

class SubtitleSubscriber extends DisposableSingleObserver<SubtitleData> {
    final EditVideoPresenter p;

    SubtitleSubscriber(EditVideoPresenter p) {
        this.p = p;
    }

    @Override
    public void onSuccess(SubtitleData subtitle) {
        p.getView().onSubtitleTimelineChanged(subtitle, p.findSubtitleAt(subtitle));
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e);
    }
}
