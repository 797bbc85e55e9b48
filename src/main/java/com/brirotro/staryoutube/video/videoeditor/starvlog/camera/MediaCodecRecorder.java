/*
 * Records through MediaCodec encoders into an Mp4Muxer. setSize builds the video format from the
 * size and a derived bitrate, so it must run before startRecording. startRecording creates the
 * muxer, a video encoder and an audio encoder that share EncoderCallback, then starts and drains
 * them. Stopping releases the muxer, and its MuxerCallback reports the saved path and clears the
 * muxer field.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.media.MediaFormat;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.RecordMode;

import java.io.File;

import unnamed.MediaFileUtils;
import unnamed.CameraUtils;
import unnamed.Logger;

/**
 * 使用媒体编解码器进行视频录制
 */
public class MediaCodecRecorder extends VideoRecordingController {
    /**
     * Package-visible so that MuxerCallback can clear it; it stays set until onSaved runs.
     */
    Mp4Muxer muxer;

    private MediaFormat videoFormat;
    private final Encoder.EncoderListener encoderListener = new EncoderCallback(this);

    public MediaCodecRecorder(final CameraGLView cameraView, final String outputDir) {
        super(cameraView, outputDir);
        // Throws when no AVC encoder exists; RecordController catches this and falls back to
        // MediaRecorder.
        if (MediaFileUtils.findEncoder("video/avc") == null) {
            throw new RuntimeException("Unable to find an appropriate codec for video/avc");
        }
    }


    // 计算视频码率
    private int calcBitrate() {
        // 7.5 times the pixel count; 720x720 gives 3,888,000, logged as about 3.71 Mbps, and
        // 720x1280 gives 6,912,000.
        final int bitrate = (int) (7.5f * videoWidth * videoHeight);
        Logger.log(String.format("bitrate=%5.2f[Mbps] (%d)", bitrate / 1024f / 1024f, bitrate));
        return bitrate;
    }


    @Override
    public void stopRecording() {
        Logger.debug("stopRecording: mMuxer=" + muxer);
        if (muxer != null) {
            muxer.release(new MuxerCallback(this));
        } else if (listener != null) {
            listener.onStopped(null);
        }
        // Set to false at once, while the muxer may still be saving.
        recording = false;
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // 准备视频编码的格式
        videoFormat = MediaFileUtils.buildVideoFormat(width, height, calcBitrate(), 30, 1);
    }

    @Override
    public void startRecording(RecordMode mode) {
        // The display rotation for the stored orientation decides the muxer's orientation below.
        int rotationOrientation = view.getDisplayRotation(orientation);
        Logger.debug("startRecording: mOrientationHint=%d", rotationOrientation);
        try {
            File outFile = CameraUtils.createOutputFile(outputDir, false);
            if (outFile == null) {
                if (listener != null) {
                    listener.onError(view.getResources().getString(R.string.camera_error_recorder_init));
                }
                return;
            }
            muxer = new Mp4Muxer(outFile.toString());
            // The front camera counts only when the rotation is neither 0 nor 180.
            boolean useFrontCamera = view.usesFrontCamera() && rotationOrientation != 0 && rotationOrientation != 180;
            // 根据摄像头和镜像情况决定方向偏移是+90还是-90
            int direction = useFrontCamera || view.isMirrored() ? 1 : -1;
            // Rotation 90 on the back camera, not mirrored: direction -1 gives (90-90+360)%360 =
            // 0. On the front camera it gives (90+90+360)%360 = 180. Adding 360 keeps the sum
            // non-negative.
            muxer.setOrientation((rotationOrientation + direction * 90 + 360) % 360);
            // No reference to the encoders is kept here; later calls go through the muxer.
            new VideoEncoder(muxer, encoderListener, videoFormat);
            // 创建音频编码器
            new AudioEncoder(muxer, encoderListener);
            // 启动编码器
            muxer.startEncoders();
            muxer.drainEncoders();
            recording = true;
            if (listener != null) {
                listener.onStarted();
            }
        } catch (Exception e) {
            // Any exception, including one from encoder setup, becomes a start error, and
            // recording stays false.
            Logger.log(e);
            if (listener != null) {
                listener.onError(view.getResources().getString(R.string.camera_error_recorder_start));
            }
        }
    }


    @Override
    public void release() {
    }

}
