package unnamed;

import android.hardware.Camera;

/**
 * Once a tap has focused, the camera goes back to focusing on its own, keeping the tapped area.
 */
class FocusCallback implements Camera.AutoFocusCallback {
    final CameraFocusController controller;

    FocusCallback(CameraFocusController controller) {
        this.controller = controller;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        controller.resumeContinuousAutoFocus();
    }
}
