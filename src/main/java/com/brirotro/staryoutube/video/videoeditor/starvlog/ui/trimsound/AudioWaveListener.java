/*
 * Reacts to gestures on the trim waveform by pushing handle and pointer positions into the
 * presenter, the fragment's labels and buttons, and the editor timeline. A handle move rewrites
 * the AudioData offsets and duration through the presenter, then resizes the timeline bubble from
 * that updated duration, so the presenter call must come first. Pointer moves and right-handle
 * moves seek the editor to the matching timeline time. Touch-down stops playback, and a handle
 * selection change hands off to playSelection.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimsound;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.VideoTimelineView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimmusic.TrimAudioWaveView;

class AudioWaveListener implements TrimAudioWaveView.TrimAudioListener {

    final TrimSoundFragment fragment;
    final long totalDuration;
    final VideoTimelineView timelineView;
    final AudioData audioData;

    AudioWaveListener(TrimSoundFragment fragment, long totalDuration, VideoTimelineView timelineView, AudioData audioData) {
        this.fragment = fragment;
        this.totalDuration = totalDuration;
        this.timelineView = timelineView;
        this.audioData = audioData;
    }

    @Override
    public void onRightHandleChanged(float percent) {

        // The done button is disabled in onActivityCreated and becomes enabled on the first handle
        // change.
        if (!fragment.doneButton.isEnabled()) {
            fragment.doneButton.setEnabled(true);
        }
        // The label shows the handle's position times totalDuration, e.g. 0.5 of 60000 gives
        // 30000.
        fragment.setTimeText(fragment.stopTimeTextView, (int) (totalDuration * fragment.audioWaveView.getRightHandlePosInPercents()));
        fragment.audioWaveView.invalidate();
        // percentToStartTime maps the handle fraction to the timeline time where that point of the
        // source plays, so the editor follows the right handle.
        fragment.getEditActivity().scrollToTimeAndSeek(fragment.presenter.percentToStartTime(percent));
        fragment.presenter.setEndPercent(percent);

        // Width spans from the clip's start time to start plus the duration that setEndPercent
        // just recomputed.
        timelineView.bubbleRenderer.setWidth(fragment.getEditActivity().getTimelinePositionX(audioData.getStartTime() + audioData.getDuration())
                - fragment.getEditActivity().getTimelinePositionX(audioData.getStartTime()));
        timelineView.invalidate();

        fragment.updateFrameButtons();
    }

    @Override
    public void onLeftHandleChanged(float percent) {
        if (!fragment.doneButton.isEnabled()) {
            fragment.doneButton.setEnabled(true);
        }
        fragment.setTimeText(fragment.startTimeTextView, (int) (totalDuration * fragment.audioWaveView.getLeftHandlePosInPercents()));
        fragment.audioWaveView.invalidate();
        fragment.presenter.setStartPercent(percent);
        timelineView.bubbleRenderer.setWidth(fragment.getEditActivity().getTimelinePositionX(audioData.getStartTime() + audioData.getDuration())
                - fragment.getEditActivity().getTimelinePositionX(audioData.getStartTime()));
        timelineView.invalidate();

        fragment.updateFrameButtons();
    }

    @Override
    public void onScrollMoved(float fraction) {

    }

    @Override
    public void onTouchDown(float fraction) {
        fragment.stopPlayback();
    }

    @Override
    public void onPointerMoved(float fraction) {
        fragment.audioWaveView.invalidate();
        fragment.getEditActivity().scrollToTimeAndSeek(fragment.presenter.percentToStartTime(fraction));
        fragment.updateFrameButtons();
    }

    @Override
    public void onHandleSelectionChanged(boolean fromTouch) {
        if (fromTouch) {
            fragment.getEditActivity().scrollToTimeAndSeek(fragment.presenter.percentToStartTime(fragment.audioWaveView.getLeftHandlePosInPercents()));
        }
        fragment.playSelection(fromTouch);
    }

}
