/*
 * Turns each step of a pinch into a zoom by its scale factor. The event is consumed only when a
 * camera is open and zoomToScale returns true.
 */
package unnamed;

import android.view.ScaleGestureDetector;

/**
 * Pinch to zoom on the camera preview.
 */
class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final CameraFocusController controller;

    ScaleListener(CameraFocusController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return controller.camera != null && controller.zoomToScale(detector.getScaleFactor());
    }
}
