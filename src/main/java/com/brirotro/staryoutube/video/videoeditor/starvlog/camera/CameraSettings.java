package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Camera parameters shared by the camera screen's controls.
 */
public final class CameraSettings {

    private CameraSettings() {
    }

    /**
     * Auto focus, which a tap's autoFocus call needs, when the camera has it; else the mode stays.
     */
    public static void applyFocusMode(Camera.Parameters params) {
        List<String> modes = params.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }
}
