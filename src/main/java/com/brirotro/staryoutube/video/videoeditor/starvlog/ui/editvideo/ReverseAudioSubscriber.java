package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;

import unnamed.Az;
import unnamed.TimelineItem;
import unnamed.rC;

/**
 * Handles the result of a reverse-audio job: on success it imports the output as a new timeline
 * item, and on failure it shows the error.
 */
class ReverseAudioSubscriber extends Az<Boolean> {

    final EditVideoPresenter presenter;
    final AudioData audioData;
    final String outputPath;

    ReverseAudioSubscriber(EditVideoPresenter presenter, AudioData audioData, String outputPath) {
        this.presenter = presenter;
        this.audioData = audioData;
        this.outputPath = outputPath;
    }

    @Override
    public void a(Boolean ok) {
        // Progress is hidden first so it closes on both the success and the failure path.
        presenter.getView().hideProgress();
        if (ok) {
            rC.a("SUCCESS");
            TimelineItem itemReversedAudio = presenter.importAudio(audioData.getTitle(),
                    audioData.getType(),
                    outputPath,
                    audioData.getStartTime() + 500L,
                    audioData.getDuration(),
                    audioData.getOffsetStart(),
                    audioData.getOffsetEnd(),
                    audioData.getFadeIn(),
                    audioData.getFadeOut());
            presenter.getView().addTimelineItem(itemReversedAudio);
        } else {
            presenter.getView().showErrorDialog(R.string.edit_toolbar_item_reverse, R.string.reverse_fail_message);
        }
    }

    @Override
    public void a(Throwable t) {
        EditVideoPresenter.handleReverseError(presenter, t);
    }
}
