/*
 * Drives MilliChronometer's display. Each message updates the display from elapsedRealtime, calls
 * dispatchTick, and posts message 2 again 100 ms later.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

class TickHandler extends Handler {
    final MilliChronometer chronometer;

    TickHandler(MilliChronometer chronometer) {
        this.chronometer = chronometer;
    }

    @Override
    public void handleMessage(Message msg) {
        // Clearing tickActive ends the cycle, since no further message is posted.
        if (chronometer.tickActive) {
            chronometer.updateDisplay(SystemClock.elapsedRealtime());
            chronometer.dispatchTick();
            sendMessageDelayed(Message.obtain(this, 2), 100L);
        }
    }
}
