/*
 * Base for the recorders. It holds the view, output directory, listener, requested size and
 * orientation, which subclasses read in startRecording, so the setters must be called first.
 * Subclasses set the recording flag and report through the listener; setFilter passes the filter
 * to the view.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.RecordMode;

/**
 * 视频录制的基础控制器，控制可以录制
 */
public abstract class VideoRecordingController {
    // 录制状体监听
    public interface RecordingStateListener {
        // 开始
        void onStarted();

        // 停止
        void onStopped(String outputPath);

        // 失败
        void onError(String errorMessage);
    }

    // 视频录制的控制器，一般是摄像机（控制预览）
    protected final CameraGLView view;
    // 输出目录
    protected final String outputDir;
    // 是否正在录制
    protected boolean recording;
    // 状态变化监听器
    protected RecordingStateListener listener;

    // 需要获取的录制视频的宽度和高度
    protected int videoWidth, videoHeight;
    // 方向
    protected int orientation;


    public VideoRecordingController(CameraGLView view, String outputDir) {
        this.view = view;
        this.outputDir = outputDir;
    }

    public void setListener(RecordingStateListener listener) {
        this.listener = listener;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public boolean isRecording() {
        return recording;
    }

    abstract void startRecording(RecordMode mode);

    /**
     * Does nothing unless a subclass overrides it; RecordController.release calls it.
     */
    public void pause() {
    }

    abstract void release();

    abstract void stopRecording();

    /**
     * Subclasses may override this to wrap the change, as CamcorderRecorder does by pausing the
     * preview.
     */
    public void setFilter(FrameFilter f) {
        view.setFilter(f);
    }
    
}
