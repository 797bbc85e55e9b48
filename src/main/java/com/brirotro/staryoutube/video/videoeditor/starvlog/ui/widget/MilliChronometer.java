/*
 * Text view that shows elapsed time as minutes:seconds:hundredths, plus an hours field once past
 * an hour. The time is measured from a base on the elapsedRealtime clock and scaled by
 * fpsSpeed/30. Ticking runs only while the view is both started and visible; updateTicking sends
 * or cancels the delayed message 2 to TickHandler when that state changes. stop saves base minus
 * now in timeOffset, and resume rebuilds the base from it, so counting continues where it stopped.
 * In stop-motion mode pause does this; otherwise pause resets to zero.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import java.text.DecimalFormat;

import unnamed.FontLoader;

public class MilliChronometer extends AppCompatTextView {

    private long base,timeElapsed;

    /**
     * Holds base minus now from stop, so it is negative once time has elapsed: -5000 after five
     * seconds.
     */
    private long timeOffset = 0;


    /**
     * Frame rate the display is scaled to; 30 shows real time.
     */
    private int fpsSpeed = 30;

    private Handler handler;

    /**
     * Interface definition for a callback to be invoked when the Chronometer
     * has ticked.
     */
    public interface TickListener {
        /**
         * Notification that the Chronometer has ticked.
         */
        void onTick(MilliChronometer chronometer);
    }

    /**
     * true if the chronometer is running.
     */
    private boolean started;

    /**
     * true if the chronometer's window is visible.
     */
    private boolean visible;

    /**
     * true if the chronometer is counting.
     */
    boolean tickActive;

    private boolean stopMotionMode;

    private TickListener tickListener;

    private final DecimalFormat twoDigitFormat = new DecimalFormat("00");



    public MilliChronometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MilliChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle );



        handler = new TickHandler(this);

        init();
    }

    final void dispatchTick() {
        if (tickListener != null) {
            tickListener.onTick(this);
        }
    }

    private void init() {

        String font = getContext().getString(R.string.typeface_light);
        setTypeface(FontLoader.getTypeface(getContext(), font));

        // Starting the base at now makes the first display read 00:00:00.
        base = SystemClock.elapsedRealtime();

        updateDisplay(base);
    }

    private void updateTicking() {
        boolean running = visible && started;
        // Acts only when the running state changes, so repeated enable calls do not queue extra
        // messages.
        if (running != tickActive) {
            if (running) {
                updateDisplay(SystemClock.elapsedRealtime());
                dispatchTick();
                // The first tick is shown and dispatched at once, then message 2 goes to the
                // handler after 100 ms.
                handler.sendMessageDelayed(Message.obtain(handler, 2), 100);
            } else {
                handler.removeMessages(2);
            }
            tickActive = running;
        }
    }

    public long getBase() {
        return base;
    }

    public long getCurrentTime() {
        return timeOffset;
    }

    public TickListener getOnChronometerTickListener() {
        return tickListener;
    }

    public long getTimeElapsed() {
       return timeElapsed;

    }

    public void stop() {
        disableTicking();
        // Example: base 1000 stopped at 6000 stores -5000; a resume at 20000 sets base 15000, so
        // the display reads 00:05:00 again.
        timeOffset = getBase() - SystemClock.elapsedRealtime();
    }

    /**
     * In stop-motion mode the shots add up: the time is kept for resume(). Outside it a pause
     * ends the count.
     */
    public void pause() {
        if (stopMotionMode) {
            stop();
        } else {
            disableTicking();
            reset();
        }
    }

    public void enableStopMotionMode() {
        stopMotionMode = true;
    }

    public void disableStopMotionMode() {
        stopMotionMode = false;
    }

    public void reset(){
        setBase(SystemClock.elapsedRealtime());
        timeOffset = 0;
    }

    public void resume() {
        setBase(SystemClock.elapsedRealtime() + timeOffset);
        enableTicking();
    }

    public void enableTicking() {
        started = true;
        updateTicking();
    }

    public void disableTicking() {
        started = false;
        updateTicking();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        visible = false;
        updateTicking();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        updateTicking();
    }

    public void setBase(long base) {
        this.base = base;
        // Dispatches a tick and redraws at once, so the change shows even while not ticking.
        dispatchTick();
        updateDisplay(SystemClock.elapsedRealtime());

    }

    public void setCurrentTime(long timeOffset){
        this.timeOffset = timeOffset;
        // Same sign convention as stop: a negative offset shows positive elapsed time, since the
        // display is now minus the base.
        setBase(SystemClock.elapsedRealtime() + timeOffset);
    }

    public void setFpsSpeed(int fpsSpeed){
        this.fpsSpeed = fpsSpeed;
    }
    public void setOnChronometerTickListener(TickListener listener) {
        tickListener = listener;
    }

    public void setStarted(boolean started) {
        this.started = started;
        updateTicking();
    }

    synchronized final void updateDisplay(long now) {

        // Multiplies before dividing in long arithmetic: 1500 ms of real time at fpsSpeed 60 gives
        // 3000.
        timeElapsed = (now - base) * fpsSpeed / 30;
        int hours = (int) (timeElapsed / 3600000);
        int remainder = (int) (timeElapsed % 3600000);
        int minutes = remainder / 60000;
        remainder %= 60000;
        int seconds = remainder / 1000;
        remainder %= 1000;
        // mseconds is 0 to 999 and is shown as hundredths: 83725 ms displays 01:23:72.
        int mseconds = (int) (timeElapsed % 1000);

        String timeText = "";
        if (hours > 0) {
            timeText = twoDigitFormat.format(hours) + ":";
        }
        timeText += twoDigitFormat.format(minutes) + ":" + twoDigitFormat.format(seconds) + ":" + twoDigitFormat.format(mseconds / 10);

        setText(timeText);
    }
}
