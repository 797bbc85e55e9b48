/*
 * VideoRecorder's buffered preview callback. It stamps each buffer with a microsecond timestamp
 * and, while capturing, tracks elapsed recording time and sends frames to the recorder's frame
 * sink. It then returns the callback buffer to the camera.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.hardware.Camera;

import unnamed.CameraFrame;

class RecorderPreviewCallback implements Camera.PreviewCallback {
    final VideoRecorder recorder;

    RecorderPreviewCallback(VideoRecorder recorder) {
        this.recorder = recorder;
    }

    // 每次预览都去调用这个
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // In microseconds; with no base and 40 ms since the start, the first case gives 40,000.
        long timestampMicros;
        // 如果基础时间戳为0，并且录制开始时间存在
        if (recorder.baseTimestamp == 0 && recorder.startTimeMillis > 0) {
            // 从开始录制到现在经过的微秒数
            timestampMicros = (System.currentTimeMillis() - recorder.startTimeMillis) * 1000;
        } else if (recorder.lastBaseTimestamp == recorder.baseTimestamp) {
            // 基础时间戳未变化时，在其上加上每帧的时间
            timestampMicros = recorder.baseTimestamp + recorder.frameIntervalMicros;
        } else {
            // 基础时间戳变化后，按经过的纳秒数换算为微秒并加上基础时间戳
            timestampMicros = ((System.nanoTime() - recorder.lastFrameNanos) / 1000) + recorder.baseTimestamp;
            // Records the base in use, so following frames take the middle case until the base
            // changes again.
            recorder.lastBaseTimestamp = recorder.baseTimestamp;
        }


        // 录制中且有上一帧时处理当前帧
        if (recorder.capturing && recorder.ready && recorder.lastFrame != null) {
            // Paused time is excluded, then one frame period is subtracted; at 30 fps that is
            // (long)(1/30*1000) = 33 ms.
            long elapsedMillis = System.currentTimeMillis() - recorder.startTimeMillis - recorder.pausedMillis;
            recorder.elapsedMillis = elapsedMillis - (long) (1.0 / recorder.frameRate * 1000L);
            // 如果没有警告，且经过的时间大于500毫秒
            if (!recorder.warned && recorder.elapsedMillis >= 500) {
                // Set once 500 ms have been recorded and never cleared here.
                recorder.warned = true;
            }

            if (recorder.warned && recorder.elapsedMillis >= 10000) {
                // From 10,000 ms on, message code 5 goes to the recorder's handler on every
                // captured frame.
                recorder.handler.sendEmptyMessage(5);
            }

            // Grows by one frame interval per captured frame but never falls below the previous
            // frame's timestamp.
            recorder.accumulatedTimestamp += recorder.frameIntervalMicros;
            if (recorder.lastTimestamp > recorder.accumulatedTimestamp) {
                recorder.accumulatedTimestamp = recorder.lastTimestamp;
            }

            // The frame carries the computed timestamp, not accumulatedTimestamp.
            recorder.frameSink.onFrame(new CameraFrame(data, timestampMicros, recorder.frameOrientation));
            recorder.previousFrame = data;
        }

        // Runs for every frame; capture needs lastFrame to be set, so the first frame only primes
        // it and is not sent.
        recorder.lastFrame = data;
        recorder.lastTimestamp = timestampMicros;
        // The buffer goes back on every frame; without it the camera's callback-with-buffer mode
        // stops delivering frames.
        recorder.view.getCamera().addCallbackBuffer(recorder.callbackBuffer);
    }


}
