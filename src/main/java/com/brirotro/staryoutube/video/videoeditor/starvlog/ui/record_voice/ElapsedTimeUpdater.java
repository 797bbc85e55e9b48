/*
 * Timer tick posted by the fragment's startTimer: each run adds 100 to elapsedMillis, shows it
 * formatted, and reposts itself until stopTimer removes it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.record_voice;

import unnamed.TimeFormatter;

class ElapsedTimeUpdater implements Runnable {
    private final RecordVoiceFragment fragment;

    ElapsedTimeUpdater(RecordVoiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.elapsedMillis += 100;
        fragment.mTimeView.setText(TimeFormatter.formatDuration(fragment.elapsedMillis));
        fragment.startTimer();
    }
}
