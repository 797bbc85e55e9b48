/*
 * Plays a run of bitmaps from a FrameSource onto the surface on a background thread, forward or
 * backward, between a start and an end frame. Call start first, which registers the surface
 * callback and sets the source, then setPlaybackRange, then play; stop or a later play ends the
 * running thread. Each loop of a PlaybackThread draws the prepared currentFrame, advances the
 * index, skips frames to catch up on lateness and posts the frame time to the UI thread. It then
 * prepares the next frame before sleeping. currentFrame is shared between threads and guarded by
 * the view's lock in showFrame and drawFrame.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays a sequence of frames within a range at a specified frame rate
 */

public class ImageSequencePlayer extends SurfaceView  implements SurfaceHolder.Callback{

    /**
     * A surface size of -1 means no surface is available, so nothing is drawn. An endFrame of -1
     * means no range has been set yet, and start then falls back to the last frame.
     */
    private int surfaceWidth = -1, surfaceHeight = -1, startFrame = 0, endFrame = -1, fps;

    private PlaybackThread playbackThread;


    private Paint paint = new Paint();

    private FrameSource frameSource;
    PlayerCallback playerCallback;

    /**
     * Milliseconds per source frame, set in setPlaybackRange; used only to turn a frame index into
     * the time reported to onFrame.
     */
    private long frameDuration;

    /**
     * Read on every loop iteration, so a change takes effect during playback and clears the
     * accumulated lateness.
     */
    private float speed = 1;

    private Activity activity;

    /**
     * Frame already scaled for the surface and waiting to be drawn; drawFrame recycles it after
     * drawing and sets it to null.
     */
    private Bitmap currentFrame = null;

    public interface FrameSource{
        int getFrameCount();

        Bitmap getFrame(int frame);
    }

    /**
     * Converts times to frame indices with integer millisecond division: a duration of 3000 over
     * 30 frames gives 100 per frame, so 450 to 3200 gives start 4 and end 32, clamped to 29. Does
     * nothing until start has set the frame source.
     */
    public void setPlaybackRange(long startTimeMs,  long endTimeMs, long duration){
        if(frameSource == null){
            return; //wrong call order
        }

        frameDuration = duration / frameSource.getFrameCount();

        startFrame = Math.round(startTimeMs / frameDuration);
        endFrame = Math.round(endTimeMs / frameDuration);
        if(endFrame >= frameSource.getFrameCount()){
            endFrame = frameSource.getFrameCount() - 1;
        }
    }

    public void setPlayerCallback(PlayerCallback callback) {
        this.playerCallback = callback;
    }

    public void setPlayerSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {}

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceWidth = -1;
        surfaceHeight = -1;
    }

    public void start(Activity activity, FrameSource source, int fps){

        // Size arrives only through this callback, so until surfaceChanged runs the size stays -1,
        // and frames are neither scaled nor drawn.
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        paint.setAntiAlias(true);


        this.activity = activity;
        this.frameSource = source;
        // Keeps a range set earlier; otherwise the whole sequence up to its last frame is the
        // range.
        if(endFrame < 0){
            endFrame = source.getFrameCount() -1;
        }
        this.fps = fps;
    }

    /**
     * Direction is set before the thread starts because run reads frame and direction from its
     * first step. The previous thread is only flagged and ends at its next loop check.
     */
    public void play(boolean forward){
        if(playbackThread != null){
            playbackThread.requestStop();
            playbackThread = null;
        }
        playbackThread = new PlaybackThread();

        if(forward){
            playbackThread.playForward();
        }else{
            playbackThread.playBackward();
        }

        playbackThread.start();
    }

    public void stop(){
        if(playbackThread != null){
            playbackThread.requestStop();
            playbackThread = null;
        }
    }




    /**
     * Prepares currentFrame and then recycles the source bitmap. When scaleToFit hands back that
     * same bitmap, it is kept as currentFrame instead.
     */
    private synchronized void showFrame(int frame){


        // Holding the view lock keeps drawFrame from drawing or recycling currentFrame while it is
        // replaced. A null bitmap from the source clears the frame, so nothing is drawn for it.
        Bitmap frameBmp = frameSource.getFrame(frame);
        if (frameBmp == null) {
            currentFrame = null;
            return;
        }

        currentFrame = scaleToFit(frameBmp,surfaceWidth, surfaceHeight);
        if (currentFrame != frameBmp) {
            frameBmp.recycle();
        }
    }

    /**
     * Fits the frame inside width by height and keeps its aspect ratio. A 480x640 frame (ratio
     * 0.75) on a 1080x1920 surface (ratio 0.5625) gets height 1440 and scale 2.25, giving
     * 1080x1440.
     */
    private Bitmap scaleToFit(Bitmap frameBmp, int width, int height){

        if(height > 0 && width > 0) {

            int frameWidth = frameBmp.getWidth();
            int frameHeight = frameBmp.getHeight();

            float frameRatio = (float) frameWidth / (float) frameHeight;
            float viewRatio = (float) width / (float) height;

            if (viewRatio > frameRatio) {
                width = (int) ((float) height * frameRatio);
            } else {
                height = (int) ((float) width / frameRatio);
            }

            float scaleW = (float) width / (float) frameWidth;
            float scaleH = (float) height / (float) frameHeight;
            float scale = Math.min(scaleW, scaleH);

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            return Bitmap.createBitmap(frameBmp, 0, 0, frameWidth, frameHeight, matrix, true);
        }else{
            return frameBmp;
        }
    }

    class PlaybackThread extends Thread {

        private boolean stopRequested = false;
        private int frame = 0, direction = -1;

        private void drawFrame() {
          synchronized (ImageSequencePlayer.this) {

            // With no surface the frame is kept, not recycled, so it can still be drawn once a
            // size is known.
            if (surfaceWidth < 0 || surfaceHeight < 0) { return; }
            if (currentFrame == null) { return; }
            if (currentFrame.isRecycled()) {
                currentFrame = null;
                return;
            }
            Canvas canvas = getHolder().lockCanvas();
            if (canvas != null) {
                // Centers the frame: a 1080x1440 frame on a 1080x1920 surface is drawn at (0,
                // 240).
                canvas.drawBitmap(currentFrame, (surfaceWidth - currentFrame.getWidth()) / 2, (surfaceHeight - currentFrame.getHeight()) / 2, paint);
                getHolder().unlockCanvasAndPost(canvas);
            }
            // The drawn frame is recycled at once, so the next loop needs showFrame to have
            // prepared a new one.
            currentFrame.recycle();
            currentFrame = null;
          }
        }

        private void notifyFinished() {
            activity.runOnUiThread(new NotifyEndRunnable(ImageSequencePlayer.this));
        }

        private void notifyStarted() {
            activity.runOnUiThread(new NotifyStartRunnable(ImageSequencePlayer.this));
        }

        void playBackward() {
            frame = endFrame;
            direction = -1;
        }

        void requestStop() {
            stopRequested = true;
        }

        @Override
        public void run() {
            float lastSpeed = speed;

            notifyStarted();

            // Milliseconds playback has fallen behind; used to skip frames and to shorten later
            // sleeps.
            long extraTimeMs = 0 ;
            while(!stopRequested) {

                long sTime = System.currentTimeMillis();
                // Normally the frame prepared at the end of the previous iteration is still
                // waiting; the source is read here only when there is none.
                if (currentFrame == null || (currentFrame != null && currentFrame.isRecycled())) {
                    showFrame(frame);
                }
                drawFrame();

                // Time budget per frame in milliseconds, fps divided by speed: fps 30 at speed 2
                // gives 15. This local shadows the field of the same name.
                float frameDuration = fps / speed;

                frame += direction;

                if (lastSpeed != speed) {
                    lastSpeed = speed;
                    extraTimeMs = 0;
                }

                // Each whole budget of lateness skips one more frame: with a 30 ms budget and 70
                // ms behind, two extra frames are skipped and 10 ms stays owed.
                while (extraTimeMs > frameDuration) {
                    frame += direction;
                    extraTimeMs -= frameDuration;
                }

                // Reports the new index times the field's per-frame milliseconds, not the local
                // budget.
                activity.runOnUiThread(new FrameNotifier(ImageSequencePlayer.this.frameDuration * frame));

                if(frame <startFrame || frame >= endFrame){
                    break;
                }
                // The next frame is prepared now, so its decoding and scaling count against this
                // frame's budget.
                showFrame(frame);

                // Time left in the budget. With a 30 ms budget, 40 ms spent gives -10, which is
                // added to the lateness. 20 ms spent gives 10, and up to 10 ms of owed lateness is
                // paid back by not sleeping it.
                long duration = Math.round(frameDuration - (System.currentTimeMillis() - sTime));

                if (duration > 0) {
                    long frameDelayMs = Math.min(duration, extraTimeMs );
                    extraTimeMs -= frameDelayMs;

                    long sleepTime = duration - frameDelayMs ;
                    try{
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    extraTimeMs += Math.abs(duration);
                }

            }

            // Leaves the range's starting frame prepared, so the next run draws it first without
            // reading the source.
            showFrame(direction > 0 ? startFrame :endFrame) ;

            notifyFinished();

            // Clears the shared reference only if play has not already replaced this thread.
            if (playbackThread == this) {
                playbackThread = null;
            }

        }
        void playForward() {
            frame = startFrame;
            direction = 1;
        }

        private class FrameNotifier implements Runnable{

            private long frameTime;
            public FrameNotifier(long framTime){
                this.frameTime = framTime;
            }

            @Override
            public void run() {
                // Drops the report if stop was requested before the UI thread got to run it.
                if(!stopRequested) {
                    playerCallback.onFrame(frameTime);
                }
            }
        }

    }


    /**
     * onFrame receives the frame index times the per-frame milliseconds, posted to the UI thread.
     */
    public interface PlayerCallback {

        void onStart();

        void onFrame(long frameTime);

        void onEnd();
    }

    public ImageSequencePlayer(Context context) {
        super(context);
    }

    public ImageSequencePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageSequencePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
