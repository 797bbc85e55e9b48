/*
 * Does for the stop wave view what the start listener does for the start view. A scroll or right
 * handle change updates the stop time label and copies the right handle to the start view.
 * Touching pauses playback, and a selection change previews the audio just before the stop cut
 * line.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimmusic;

class StopWaveListener implements TrimAudioWaveView.TrimAudioListener {
    final TrimMusicActivity activity;

    StopWaveListener(TrimMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightHandleChanged(float cutLinePercent) {
        onScrollMoved(cutLinePercent);
    }

    @Override
    public void onScrollMoved(float trackPositionPercent) {
        activity.setTimeText(activity.mStopTimeTV, activity.percentToMillis(activity.mStopMusicView.getCutLinePositionOnTrackInPercents()));
        activity.mStopMusicView.invalidate();
        activity.mStartMusicView.setRightHandlePosX(activity.mStopMusicView.getRightHandlePosX());
        activity.mStartMusicView.invalidate();
    }

    @Override
    public void onTouchDown(float cutLinePosX) {
        activity.mStopMusicView.setPointerVisible(false);
        activity.pausePlayback();
    }

    @Override
    public void onHandleSelectionChanged(boolean selected) {
        // Passing false selects the preview that ends at the stop cut line.
        activity.onCutLineTrackingChanged(false);
    }

    @Override
    public void onLeftHandleChanged(float cutLinePercent) {

    }

    @Override
    public void onPointerMoved(float trackPositionPercent) {

    }
}
