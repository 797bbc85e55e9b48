package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.RecordMode;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.MediaFileUtils;
import unnamed.Logger;
import unnamed.CameraUtils;

/**
 * Stop-motion recorder: builds one clip out of the camera's preview frames over several shots.
 * startRecording takes frames until stopRecording, which only pauses; the clip is closed when it
 * reaches its 10 seconds, when awaitSave asks for it, or on release. Frames are encoded on a
 * thread of its own (RecorderThread).
 */
public class VideoRecorder extends VideoRecordingController {

    /**
     * What the camera screen hears of the clip: its limit was reached, and it was saved. Both come
     * on the UI thread.
     */
    public interface RecorderListener {
        void onRecordingLimitReached();

        void onRecordingStopped();
    }

    /**
     * The closing of a clip: onStopRequested once its file is written, onFinished after that.
     */
    public interface StopCallback {
        void onFinished();

        void onStopRequested();
    }

    static final int MSG_FINISH = 4;
    static final int MSG_LIMIT = 5;
    static final long LIMIT_MILLIS = 10000;

    final Object lock = new Object();
    volatile RecorderHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<RecorderListener> listeners = new CopyOnWriteArrayList<>();
    private final StopCallback stopHandler = new RecorderStopCallback(this);
    StopCallback stopCallback;
    private final boolean square;

    // preview frames, read and written by RecorderPreviewCallback
    volatile boolean capturing;
    volatile boolean ready;
    byte[] callbackBuffer;
    byte[] lastFrame;
    byte[] previousFrame;
    long startTimeMillis;
    long pausedMillis;
    private long pauseStartMillis;
    long elapsedMillis;
    boolean warned;
    int frameRate = 30;
    long frameIntervalMicros = 1000000L / 30;
    long baseTimestamp;
    long lastBaseTimestamp;
    long lastFrameNanos;
    long lastTimestamp;
    long accumulatedTimestamp;
    int frameOrientation;
    private int frameWidth;
    private int frameHeight;
    volatile FrameEncoder frameSink;

    /**
     * Throws when the device has no H.264 encoder; RecordController then falls back.
     */
    public VideoRecorder(CameraGLView view, String outputDir, boolean square) {
        super(view, outputDir);
        this.square = square;
        if (MediaFileUtils.findEncoder("video/avc") == null) {
            throw new RuntimeException("Unable to find an appropriate codec for video/avc");
        }
        synchronized (lock) {
            new Thread(new RecorderThread(this), "VideoRecorder").start();
            while (handler == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public void addListener(RecorderListener listener) {
        listeners.add(listener);
    }

    public boolean removeListener(RecorderListener listener) {
        return listeners.remove(listener);
    }

    /**
     * Takes the preview frames of the view's open camera; runs again whenever the camera reopens.
     */
    void prepare() {
        Camera camera = view.getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        Camera.Size size = params.getPreviewSize();
        frameWidth = size.width;
        frameHeight = size.height;
        params.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(params);
        callbackBuffer = new byte[frameWidth * frameHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8];
        camera.setPreviewCallbackWithBuffer(new RecorderPreviewCallback(this));
        camera.addCallbackBuffer(callbackBuffer);
        ready = true;
    }

    /**
     * The first shot opens the clip's file; later ones go on where the last left off.
     */
    @Override
    void startRecording(RecordMode mode) {
        if (!ready) {
            reportError(R.string.camera_error_recorder_init);
            return;
        }
        long now = System.currentTimeMillis();
        if (frameSink == null) {
            File outFile = CameraUtils.createOutputFile(outputDir, false);
            if (outFile == null) {
                reportError(R.string.camera_error_recorder_init);
                return;
            }
            frameOrientation = view.getDisplayRotation(orientation);
            try {
                frameSink = new FrameEncoder(outFile.toString(), frameWidth, frameHeight, square, frameOrientation, frameRate, handler);
            } catch (IOException | RuntimeException e) {
                Logger.error(e);
                reportError(R.string.camera_error_recorder_start);
                return;
            }
            startTimeMillis = now;
            pausedMillis = 0;
            warned = false;
            baseTimestamp = 0;
            lastBaseTimestamp = 0;
            accumulatedTimestamp = 0;
            lastTimestamp = 0;
        } else {
            // The pause is left out of the clip: its frames go on one interval after the last.
            pausedMillis += now - pauseStartMillis;
            baseTimestamp = Math.max(frameSink.getLastTimestamp(), 0) + frameIntervalMicros;
            lastFrameNanos = System.nanoTime();
        }
        capturing = true;
        recording = true;
        if (listener != null) {
            listener.onStarted();
        }
    }

    private void reportError(int message) {
        if (listener != null) {
            listener.onError(view.getResources().getString(message));
        }
    }

    /**
     * Pauses the clip between two shots; its file stays open.
     */
    @Override
    void stopRecording() {
        if (capturing) {
            pauseStartMillis = System.currentTimeMillis();
        }
        capturing = false;
        recording = false;
    }

    @Override
    public void pause() {
        stopRecording();
    }

    /**
     * Closes the open clip; callback hears when its file is saved. False when no clip is open.
     */
    boolean awaitSave(StopCallback callback) {
        if (frameSink == null || handler == null) {
            return false;
        }
        stopCallback = callback;
        handler.sendEmptyMessage(MSG_FINISH);
        return true;
    }

    /**
     * On the recorder's thread: ends the clip, then reports on the UI thread.
     */
    void finishClip(boolean limitReached) {
        final FrameEncoder sink = frameSink;
        if (sink == null) {
            return;
        }
        stopRecording();
        frameSink = null;
        if (limitReached) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (RecorderListener l : listeners) {
                        l.onRecordingLimitReached();
                    }
                }
            });
        }
        final String path = sink.finish();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStopped(path);
                }
                for (RecorderListener l : listeners) {
                    l.onRecordingStopped();
                }
                stopHandler.onStopRequested();
            }
        });
    }

    /**
     * Frees the frame buffers; the camera must take no more frames from them.
     */
    void releaseResources() {
        ready = false;
        callbackBuffer = null;
        lastFrame = null;
        previousFrame = null;
    }

    /**
     * Saves an open clip, then ends the recorder's thread.
     */
    @Override
    void release() {
        RecorderHandler h = handler;
        if (h != null) {
            h.sendEmptyMessage(MSG_FINISH);
            h.getLooper().quitSafely();
        }
    }

    static class RecorderHandler extends Handler {
        private final VideoRecorder recorder;

        RecorderHandler(VideoRecorder recorder) {
            this.recorder = recorder;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH:
                    recorder.finishClip(false);
                    break;
                case MSG_LIMIT:
                    recorder.finishClip(true);
                    break;
            }
        }
    }
}
