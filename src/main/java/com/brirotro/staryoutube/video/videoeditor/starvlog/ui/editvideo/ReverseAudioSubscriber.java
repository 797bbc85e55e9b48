/*
 * Receives the result of reversing an audio item. Progress is hidden first in every outcome. On
 * true, the reversed file at outputPath is imported as a new audio item with the source item's
 * settings and then selected; on false, a reverse-failed message is shown. Errors go to the
 * presenter's reverse error handler.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;

import io.reactivex.observers.DisposableSingleObserver;
import unnamed.TimelineItem;
import unnamed.Logger;

class ReverseAudioSubscriber extends DisposableSingleObserver<Boolean> {

    final EditVideoPresenter presenter;
    final AudioData audioData;
    final String outputPath;

    ReverseAudioSubscriber(EditVideoPresenter presenter, AudioData audioData, String outputPath) {
        this.presenter = presenter;
        this.audioData = audioData;
        this.outputPath = outputPath;
    }

    @Override
    public void onSuccess(Boolean ok) {
        presenter.getView().hideProgress();
        if (ok) {
            Logger.debug("SUCCESS");
            // The new start is 500 later than the source's (a start of 2000 becomes 2500); title,
            // type, duration, offsets and fades are copied unchanged.
            TimelineItem itemReversedAudio = presenter.importAudio(audioData.getTitle(),
                    audioData.getType(),
                    outputPath,
                    audioData.getStartTime() + 500L,
                    audioData.getDuration(),
                    audioData.getOffsetStart(),
                    audioData.getOffsetEnd(),
                    audioData.getFadeIn(),
                    audioData.getFadeOut());
            presenter.getView().selectTimelineItem(itemReversedAudio);
        } else {
            presenter.getView().showMessageWithArgs(R.string.edit_toolbar_item_reverse, R.string.reverse_fail_message);
        }
    }

    @Override
    public void onError(Throwable t) {
        presenter.handleReverseError(t);
    }
}
