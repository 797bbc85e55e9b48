/*
 * Records video with MediaRecorder fed directly from the camera. startRecording calls prepare,
 * which unlocks the camera, picks a profile by record mode and camera, sets the output file and
 * rotation hint, and prepares the recorder; on success the recorder starts and the listener hears
 * onStarted. Any failure releases the recorder and relocks the camera. stopRecording deletes the
 * file when stop fails, then reports the output path, which is null in that case.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.RecordMode;

import java.io.File;
import java.io.IOException;

import unnamed.CameraUtils;
import unnamed.Logger;

/**
 * 使用MediaRecorder进行视频录制
 */
public class CamcorderRecorder extends VideoRecordingController {
    // 媒体录制器
    private MediaRecorder mediaRecorder;
    // 输出文件路径
    private String outputPath;

    public CamcorderRecorder(CameraGLView cameraView, String outputDir) {
        super(cameraView, outputDir);
    }


    /**
     * Returns false with nothing changed when no camera is open; a failed prepare releases the
     * recorder and relocks the camera before returning false.
     */
    private boolean prepare(RecordMode mode) {
        Camera camera = view.getCamera();
        if (camera == null) {
            return false;
        }

        mediaRecorder = new MediaRecorder();

        // 解锁摄像机供MediaRecorder使用
        camera.unlock();
        // The camera has to be unlocked before it is handed over; every failure path relocks it.
        mediaRecorder.setCamera(camera);

        // Step 2: Set sources
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // Time-lapse sets no audio source and captures at 2 frames per second.
        if (mode == RecordMode.TIME_LAPSE) {
            mediaRecorder.setProfile(CamcorderProfile.get(view.getRequestedCameraId(), CameraUtils.getProfileForCamera(view.getRequestedCameraId())));
            mediaRecorder.setCaptureRate(2);
        } else {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            // 使用前置摄像头
            if (view.usesFrontCamera()) {
                mediaRecorder.setProfile(CamcorderProfile.get(view.getRequestedCameraId(), CameraUtils.findQualityForCamera(view.getRequestedCameraId())));
            } else {
                // The back camera uses a fallback quality that is looked up without a camera id.
                int lowResourceId = CameraUtils.findFallbackQuality();
                mediaRecorder.setProfile(CamcorderProfile.get(lowResourceId));
            }
        }

        // When no output file can be created, outputPath stays null.
        File outFile = CameraUtils.createOutputFile(outputDir, false);
        if (outFile != null) {
            outputPath = outFile.toString();
            mediaRecorder.setOutputFile(outputPath);
            Logger.info("Recorder output=" + outputPath);
        }

        // The display rotation for the stored orientation is written as a hint, so players rotate
        // the clip.
        mediaRecorder.setOrientationHint(view.getDisplayRotation(orientation));

        // Step 6: Prepare configured MediaRecorder
        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.log("IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            camera.lock();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("IOException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            camera.lock();
            return false;
        }
        return true;
    }

    /**
     * Reset comes before release, and the field is nulled so repeated calls do nothing.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }


    /**
     * Runs only after a successful prepare. A failed start reports the start error, then
     * stopRecording cleans up; stop on an unstarted recorder throws, so the listener also hears
     * onStopped(null).
     */
    private void startMediaRecorder() {
        Logger.log("startRecording");
        try {
            mediaRecorder.start();
        } catch (RuntimeException e) {
            Logger.log(e);
            if (listener != null) {
                listener.onError(view.getResources().getString(R.string.camera_error_recorder_start));
            }
            // 停止录制
            stopRecording();
            return;
        }
        // Recording becomes true only once start has succeeded.
        recording = true;
        if (listener != null) {
            listener.onStarted();
        }
    }

    // 准备并开始视频录制的操作
    @Override
    public void startRecording(RecordMode mode) {
        boolean result = false;
        // Cleared so that a path left from an earlier clip is never reported for this one.
        outputPath = null;
        try {
            result = prepare(mode);
        } catch (Exception e) {
            Logger.log(e);
        }
        if (result) {
            startMediaRecorder();
        } else {
            // Repeats the cleanup in case prepare threw before reaching its own.
            releaseRecorder();
            if (view.getCamera() != null) {
                view.getCamera().lock();
            }
            if (listener != null) {
                listener.onError(view.getResources().getString(R.string.camera_error_recorder_init));
            }
        }
    }

    @Override
    public void stopRecording() {
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws when no valid data was recorded. The unusable file is deleted and
            // outputPath is nulled, so onStopped reports null.
            Logger.log(new RuntimeException("TEST: Stop MediaRecorder failed.", e));
            if (outputPath != null) {
                File outFile = new File(outputPath);
                if (outFile.exists()) {
                    boolean success = outFile.delete();
                    Logger.log("stop media recorder failed with message: \"" + e.getMessage() + "\"\n deleting file" + outFile + ", success=" + success);
                }
                outputPath = null;
            }
        }
        releaseRecorder();
        // The camera is relocked only when the view's shouldReleaseCamera check allows it.
        if (view.getCamera() != null && view.shouldReleaseCamera()) {
            view.getCamera().lock();
        }
        if (listener != null) {
            listener.onStopped(outputPath);
        }
        recording = false;
    }

    // 设置滤镜前后需要暂停和恢复预览
    @Override
    public void setFilter(FrameFilter f) {
        // Needs an open camera, because getCamera is dereferenced without a check.
        view.getCamera().stopPreview();
        super.setFilter(f);
        view.getCamera().startPreview();
    }

    /**
     * Nothing is held here; the MediaRecorder is freed in stopRecording and on the failure paths.
     */
    @Override
    public void release() {
    }


}
