package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;

/**
 * Plays a system sound effect through the AudioManager when the shutter fires.
 */
class ShutterSoundCallback implements Camera.ShutterCallback {
  final CameraActivity activity;

  ShutterSoundCallback(CameraActivity activity) {
    this.activity = activity;
  }

  @Override
    public void onShutter() {
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE))
                .playSoundEffect(4);
    }
}
