package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.os.Handler;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.RecordMode;

import unnamed.CameraUtils;
import unnamed.Logger;

/**
 * 视频录制控制类
 */
public class RecordController {
    // 摄像机视图
    private CameraGLView cameraView;
    // 录制正方形还是竖屏视频
    private boolean square = true;
    // 方向值
    private int orientation;
    // 输出路径
    private String outputPath;
    
    private CameraUtils.SoundPlayer soundPlayer;
    // 当前使用的视频录制控制器
    VideoRecordingController current;


    private VideoRecordingController mediaCodecRecorder;
    private VideoRecordingController camcorderRecorder;
    private VideoRecordingController videoRecorder;



    // 录制状态的监听
    private VideoRecordingController.RecordingStateListener recordingListener;
    // 准备好了
    private volatile boolean ready;
    private Handler handler = new Handler();
    // 延迟执行的任务
    private Runnable startDelayed = new ContrastClickListener(this);
    private Runnable stopDelayed = new HueClickListener(this);

    // 开始时间
    private long startTime;

    // 保持和外面那个监听器监听一样的状态
    private VideoRecordingController.RecordingStateListener externalListener;

    // 录制模式
    RecordMode mode;
    // 用户要求了停止
    private boolean stopRequested;
    // 定格动画录制器的监听
    private VideoRecorder.RecorderListener stopMotionListener;

    /**
     * Square records 720x720, portrait 720x1280. This runs before each start, because
     * MediaCodecRecorder builds its encoder format in setSize.
     */
    private void updateVideoSize() {
        if (square) {
            current.setSize(720, 720);
        } else {
            current.setSize(720, 1280);
        }
    }

    public boolean isRecording() {
        VideoRecordingController cr = current;
        return cr != null && cr.isRecording();
    }

    /**
     * Only pauses the current controller. releaseAll frees the recorders and the sound player.
     */
    public void release() {
        current.pause();
    }

    /**
     * Requires init to have run first, since soundPlayer is created there.
     */
    public void releaseAll() {
        soundPlayer.release();
        if (camcorderRecorder != null) camcorderRecorder.release();
        if (mediaCodecRecorder != null)  mediaCodecRecorder.release();
        if (videoRecorder != null) videoRecorder.release();
    }

    public void stopRecording() {
        stopRequested = true;
        if (isUsingMediaCodec() && mode == RecordMode.VIDEO) {
            soundPlayer.playStopSound();
        }
        // Cancels a start that is still waiting out its 60 ms delay.
        handler.removeCallbacks(startDelayed);
        long currTime = System.nanoTime();
        // 过了多少毫秒
        long delayMillisr = (currTime - startTime) / 1000000;
        Logger.log("Record time: %d", delayMillisr);
        // A stop within 50 ms of the start is deferred by 50 ms. For example, a stop 20 ms in
        // actually runs at about 70 ms.
        if (delayMillisr < 50) {
            // 不足50ms时延迟停止
            handler.postDelayed(stopDelayed, 50);
        } else {
            current.stopRecording();
        }
    }

    /**
     * Reuses an existing recorder. Creating one may fall back to the camcorder recorder.
     */
    public void useMediaCodec() {
        if (mediaCodecRecorder == null) {
            mediaCodecRecorder = createMediaCodecRecorder(cameraView);
        }
        current = mediaCodecRecorder;
    }

    public void useCamcorder() {
        if (camcorderRecorder == null) {
            camcorderRecorder = new CamcorderRecorder(cameraView, outputPath);
        }
        current = camcorderRecorder;
    }

    public boolean isUsingCamcorder() {
        return (current instanceof CamcorderRecorder);
    }

    // 初始化
    public void init(CameraGLView cameraView, String outputPath) {
        // Must run before other calls. ready becomes true only here and after a stop or an error.
        this.cameraView = cameraView;
        this.outputPath = outputPath;
        // 默认使用MediaCodec录制
        mediaCodecRecorder = createMediaCodecRecorder(cameraView);
        current = mediaCodecRecorder;
        recordingListener = new RecordingListener();
        soundPlayer = new CameraUtils.SoundPlayer();
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isUsingMediaCodec() {
        return (current instanceof MediaCodecRecorder);
    }

    // 立即开始录制
    void startRecordingNow(RecordMode mode) {
        // Stays false until the listener reports stopped or error.
        ready = false;
        // 更新视频大小
        updateVideoSize();
        // 设置监听
        current.setListener(recordingListener);
        current.setOrientation(orientation);
        // Size, listener and orientation are set first because the recorder reads them when
        // starting. startTime is taken afterwards so the 50 ms stop check measures from the real
        // start.
        current.startRecording(mode);
        // 记录开始时间
        startTime = System.nanoTime();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    // 是否录制正方形视频
    public void setSquare(boolean square) {
        this.square = square;
    }

    // 添加vr监听
    public void addRecorderListener(VideoRecorder.RecorderListener listener) {
        // Only takes effect once useVideoRecorder has created a VideoRecorder. Otherwise the
        // listener is ignored.
        if (videoRecorder != null && videoRecorder instanceof VideoRecorder) {
            ((VideoRecorder) videoRecorder).addListener(listener);
        }
    }

    // 添加录制状态的监听
    public void setListener(VideoRecordingController.RecordingStateListener listener) {
        externalListener = listener;
    }

    // 移除vr的监听
    public boolean removeRecorderListener(VideoRecorder.RecorderListener listener) {
        if (videoRecorder != null && videoRecorder instanceof VideoRecorder) {
            return ((VideoRecorder) videoRecorder).removeListener(listener);
        }
        return false;
    }

    /**
     * On a RuntimeException, such as no video/avc encoder, it switches to the camcorder recorder
     * and returns it. current is then already the camcorder.
     */
    private VideoRecordingController createMediaCodecRecorder(CameraGLView cameraView) {
        VideoRecordingController result;
        try {
            result = new MediaCodecRecorder(cameraView, outputPath);
        } catch (RuntimeException e) {
            // Unable to use media codec. Fall back to camcorder mode.
            useCamcorder();
            result = camcorderRecorder;
        }
        return result;
    }



    /**
     * Always builds a new VideoRecorder, releasing the previous one first.
     */
    public void useVideoRecorder() {
        videoRecorder = createVideoRecorder(cameraView);
        current = videoRecorder;
    }

    private VideoRecordingController createVideoRecorder(CameraGLView cameraView) {
        VideoRecordingController result;
        if (videoRecorder != null && videoRecorder instanceof VideoRecorder) {
            videoRecorder.release();
        }
        try {
            // On failure it falls back to MediaCodec, which may itself fall back to camcorder. The
            // result is whatever ended up current.
            result = new VideoRecorder(cameraView, outputPath, square);
        } catch (RuntimeException e) {
            // Unable to use the video recorder. Fall back to media codec mode.
            Logger.log(e);
            useMediaCodec();
            result = current;
        }
        return result;
    }



    public void startRecording(RecordMode mode) {
        this.mode = mode;
        stopRequested = false;
        // 判断是否是默认的视频录制器&&录制模式是录制视频时
        if (isUsingMediaCodec() && this.mode == RecordMode.VIDEO) {
            // MediaCodec video plays the start sound and begins recording 60 ms later. ready is
            // cleared at once, so the wait counts as busy.
            soundPlayer.playStartSound();
            ready = false;
            // 60ms后开始录制
            handler.postDelayed(startDelayed, 60);
        } else {
            startRecordingNow(mode);
        }
    }

    public void setFilter(FrameFilter f) {
        current.setFilter(f);
    }

    /**
     * Square video goes through MediaCodec, whose GL input can cut the square.
     */
    public void prepareRecorder() {
        useMediaCodec();
    }

    /**
     * Portrait video and time-lapse go through MediaRecorder, which records the whole frame with
     * a rotation hint and takes a capture rate.
     */
    public void prepareRotatedRecorder() {
        useCamcorder();
    }

    /**
     * A new stop-motion recorder, which keeps the stop-motion listener set before.
     */
    public void prepareStopMotionRecorder() {
        useVideoRecorder();
        if (stopMotionListener != null) {
            addRecorderListener(stopMotionListener);
        }
    }

    /**
     * Lets the stop-motion recorder take the frames of the camera that has just opened.
     */
    public void prepare() {
        if (current instanceof VideoRecorder) {
            ((VideoRecorder) current).prepare();
        }
    }

    /**
     * Replaces the stop-motion listener; null removes it.
     */
    public void setRecorderListener(VideoRecorder.RecorderListener listener) {
        if (stopMotionListener != null) {
            removeRecorderListener(stopMotionListener);
        }
        stopMotionListener = listener;
        if (listener != null) {
            addRecorderListener(listener);
        }
    }

    /**
     * Video from MediaRecorder: its last frame is read back from the file, not the preview.
     */
    public boolean isVideoActive() {
        return isUsingCamcorder();
    }

    public void startCapture(PreviewFrameListener listener) {
        cameraView.capturePhoto(listener);
    }

    /**
     * The last stop came from the user, not from a failure.
     */
    public boolean isStopRequested() {
        return stopRequested;
    }

    /**
     * A shot of a held record button may begin: nothing is recording.
     */
    public boolean beginRecording() {
        return !isRecording();
    }

    /**
     * Releasing the button has a shot to end.
     */
    public boolean endRecording() {
        return isRecording();
    }

    /**
     * Closes an open stop-motion clip. True when one is being saved; callback then hears when it
     * is.
     */
    public boolean awaitPendingSaves(VideoRecorder.StopCallback callback) {
        return current instanceof VideoRecorder && ((VideoRecorder) current).awaitSave(callback);
    }

    // 录制状态监听对象
    private class RecordingListener implements VideoRecordingController.RecordingStateListener {
        /**
         * onStarted only forwards the event and leaves ready false.
         */
        @Override
        public void onStarted() {
            if (externalListener != null) {
                externalListener.onStarted();
            }
        }

        @Override
        public void onError(String message) {
            // A failed start or a stop makes the controller ready for the next recording.
            ready = true;
            if (externalListener != null) {
                externalListener.onError(message);
            }
        }

        @Override
        public void onStopped(String outputPath) {
            ready = true;
            if (externalListener != null) {
                externalListener.onStopped(outputPath);
            }

        }


    }


}
