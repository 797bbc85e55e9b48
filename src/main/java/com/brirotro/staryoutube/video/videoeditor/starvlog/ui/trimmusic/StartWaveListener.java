/*
 * Reacts to gestures on the start wave view. A scroll or a left handle change updates the start
 * time label and copies that view's left handle position to the stop view, so both views show the
 * same start. Touching hides the pointer and pauses playback, and right handle and pointer events
 * are ignored.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimmusic;

class StartWaveListener implements TrimAudioWaveView.TrimAudioListener {
    final TrimMusicActivity activity;

    StartWaveListener(TrimMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightHandleChanged(float cutLinePercent) {

    }

    @Override
    public void onScrollMoved(float trackPositionPercent) {
        // The label is read from the view's own cut line, not from the argument, so the left
        // handle path and the scroll path give the same text.
        activity.setTimeText(activity.mStartTimeTV, activity.percentToMillis(activity.mStartMusicView.getCutLinePositionOnTrackInPercents()));
        activity.mStartMusicView.invalidate();
        activity.mStopMusicView.setLeftHandlePosX(activity.mStartMusicView.getLeftHandlePosX());
        activity.mStopMusicView.invalidate();
    }

    @Override
    public void onTouchDown(float cutLinePosX) {
        activity.mStartMusicView.setPointerVisible(false);
        activity.pausePlayback();
    }

    @Override
    public void onHandleSelectionChanged(boolean selected) {
        // Passing true asks the activity for the short preview that plays from the start cut line.
        activity.onCutLineTrackingChanged(true);
    }

    @Override
    public void onPointerMoved(float trackPositionPercent) {

    }

    @Override
    public void onLeftHandleChanged(float cutLinePercent) {
        onScrollMoved(cutLinePercent);
    }
}
