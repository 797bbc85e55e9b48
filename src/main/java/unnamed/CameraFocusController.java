/*
 * Turns touch gestures on a camera preview into focus, metering and zoom changes through the
 * legacy Camera API. onTouch feeds every event to a ScaleGestureDetector with a ScaleListener and
 * treats a quick down-up as a tap. For a tap, focusAtPoint maps the point from preview pixels into
 * the camera's -1000..1000 area space with calculateTapArea, sets the focus and metering areas,
 * and starts autofocus. zoomIndex holds the zoom step this class last set and is shared by the
 * absolute scaleZoom path and the relative zoomToScale path. focusRect keeps the last tap area so
 * that resumeContinuousAutoFocus can apply it again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.brirotro.staryoutube.video.videoeditor.starvlog.camera.CameraSettings;

import java.util.ArrayList;
import java.util.List;

public class CameraFocusController {

    /**
     * Set once a second pointer goes down in the current gesture; onTouch returns it, so a
     * multi-finger gesture stays consumed.
     */
    private boolean multiTouch;
    /**
     * Uptime of the last ACTION_DOWN, used to tell a tap (lifted within 300 ms) from a hold.
     */
    private long lastTapTime;
    /**
     * Index into the zoom ratio list that this class last applied; it starts at 0 and is never
     * read back from the camera.
     */
    private int zoomIndex;

    private List<Camera.Area> focusAreas = new ArrayList<>(1);
    private List<Camera.Area> meteringAreas = new ArrayList<>(1);

    /**
     * Last tapped focus area in camera area coordinates, set by focusAtPoint and applied again by
     * resumeContinuousAutoFocus.
     */
    private Rect focusRect;
    /**
     * Inverse of a 90 degree rotation; it turns areas computed in preview orientation into the
     * camera's orientation.
     */
    private Matrix rotationInverse = new Matrix();
    private final boolean mirrored;

    private ScaleGestureDetector scaleDetector;

    final Camera camera;

    /**
     * Pixel sizes used directly as side lengths in the 2000-unit area space; the metering square
     * is 30 dp wider than the focus square.
     */
    private static final int focusAreaSize = MediaUtils.dpToPx(70);
    private static final int meteringAreaSize = focusAreaSize + MediaUtils.dpToPx(30);

    private final int previewWidth;
    private final int previewHeight;

    public CameraFocusController(Context appContext, Camera camera, int previewWidth, int previewHeight, boolean mirrored) {
        this.camera = camera;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.mirrored = mirrored;

        // Without a camera the inverse stays the identity matrix.
        if (camera != null)
            initRotationInverse();

        scaleDetector = new ScaleGestureDetector(appContext, new ScaleListener(this));
    }

    // Picks the first zoom step whose normalized ratio exceeds the given 0..1 value.
    private void applyZoomScale(float scale) {
        Camera.Parameters parameters = camera.getParameters();

        if (!parameters.isZoomSupported()) // is zoom supported?
            return;

        List<Integer> ratios = parameters.getZoomRatios();
        if (ratios.size() == 0)
            return;

        int newZoomIndex = -1;

        for (int i = 0; i < ratios.size(); i++) {
            // Normalizes ratio i to 0..1 between the first ratio and the one at getMaxZoom; for
            // example, ratios 100, 150, 200, 300 with scale 0.4 give 0, 0.25 and 0.5, so step 2 is
            // chosen.
            if (((float)ratios.get(i) - ratios.get(0)) / (ratios.get(parameters.getMaxZoom()) - ratios.get(0)) > scale) {
                newZoomIndex = i;
                break;
            }
        }

        // No step lies above scale (scale 1 or more), so the last step is used.
        if (newZoomIndex == -1)
            newZoomIndex = parameters.getMaxZoom();

        // The camera is only touched when the step changes, and autofocus is cancelled before the
        // new zoom is written.
        if (newZoomIndex != zoomIndex) {
            zoomIndex = newZoomIndex;
            camera.cancelAutoFocus();
            parameters.setZoom(newZoomIndex);
            camera.setParameters(parameters);
        }
    }


    public interface ZoomListener {
        void onZoomChanged(float zoom);
    }

    final void resumeContinuousAutoFocus() {
        if (camera == null)
            return;

        try {
            camera.cancelAutoFocus();
            Camera.Parameters params = camera.getParameters();
            // Keeps the tapped area when the device supports focus areas, otherwise clears the
            // areas so the camera picks its own.
            if (focusRect != null && params.getMaxNumFocusAreas() > 0)
                applyFocusArea(params, focusRect);
            else
                params.setFocusAreas(null);

            List<String> supportedFocusModes = params.getSupportedFocusModes();

            String modeToSet = null;
            // Continuous-picture is preferred over continuous-video; when neither is supported, no
            // parameters are written, including the focus area change above.
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                modeToSet = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                modeToSet = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;

            if (modeToSet != null) {
                params.setFocusMode(modeToSet);
                camera.setParameters(params);
            }
        } catch (Exception e) {
            // Any camera error on this path is only logged.
            Logger.logError("resumeContinuousAutoFocus failed");
        }
    }

    private ZoomListener zoomListener;

    public void setZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public void scaleZoom(float scale) {
        if (camera == null) return;
        applyZoomScale(scale);
    }

    private void initRotationInverse() {
        Matrix rotation = new Matrix();
        rotation.postRotate(90);
        rotation.invert(rotationInverse);
    }

    // A quick tap focuses at the touched point; returns true while the gesture is consumed.
    public boolean onTouch(MotionEvent event, boolean manual) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress the scale detector owns the gesture, so no tap is detected.
        if (scaleDetector.isInProgress())
            return true;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                lastTapTime = SystemClock.uptimeMillis();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                break;
            case MotionEvent.ACTION_UP:
                // A lift within 300 ms of the down counts as a tap: a down at 1000 and an up at
                // 1250 focuses, while an up at 1400 does not.
                if (SystemClock.uptimeMillis() - lastTapTime <= 300) {
                    focusAtPoint(event, manual);
                    return true;
                }
        }

        return multiTouch;
    }


    private void focusAtPoint(MotionEvent event, boolean manual) {
        if (camera == null) return;
        // A mirrored preview flips the point across the preview so that it matches the camera's
        // unmirrored frame.
        final float x = mirrored ? previewWidth - event.getX() : event.getX();
        final float y = mirrored ? previewHeight - event.getY() : event.getY();

        camera.cancelAutoFocus();
        // focusRect is stored before the parameters are read, so it is kept even if the rest of
        // the tap fails.
        focusRect = calculateTapArea(x, y, focusAreaSize);
        Rect meteringRect = calculateTapArea(x, y, meteringAreaSize);

        Camera.Parameters params = null;
        try {
            // If getParameters throws, the error is logged and the tap ends here, after autofocus
            // has already been cancelled.
            params = camera.getParameters();
        } catch (Exception e) {
            Logger.logError(e.toString());
        }

        if (params == null)
            return;

        if (manual)
            CameraSettings.applyFocusMode(params);
        else
            CameraSettings.applyFocusMode(params);

        Logger.logDebug("Camera FocusRect: " + focusRect + " Mode: " + params.getFocusMode());


        // Focus and metering areas are only set when the device reports that it supports at least
        // one of each.
        if (params.getMaxNumFocusAreas() > 0)
            applyFocusArea(params, focusRect);


        if (params.getMaxNumMeteringAreas() > 0)
            applyMeteringArea(params, meteringRect);

        try {
            camera.cancelAutoFocus();
            camera.setParameters(params);
            // Starts a one-shot autofocus whose result goes to FocusCallback.
            camera.autoFocus(new FocusCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void applyFocusArea(Camera.Parameters params, Rect rect) {
        focusAreas.clear();
        // Weight 1000 is the top of the Camera.Area weight range; the list always holds exactly
        // this one area.
        focusAreas.add(new Camera.Area(rect, 1000));

        params.setFocusAreas(focusAreas);
    }

    // Maps a preview point into the camera's -1000..1000 area space, undoing the 90 degree rotation.
    private Rect calculateTapArea(float x, float y, int areaSize) {
        int mFocusAreaSize = areaSize;

        // Scales preview pixels to -1000..1000; for example, x=540 on a 1080-wide preview gives 0,
        // and x=0 gives -1000.
        int clampedX = (int) (x / previewWidth * 2000f - 1000f);
        int clampedY = (int) (y / previewHeight * 2000f - 1000f);

        clampedX = clampCoordinate(clampedX, mFocusAreaSize);
        clampedY = clampCoordinate(clampedY, mFocusAreaSize);

        // The square is built in preview orientation with integer half sizes, then rotated into
        // camera orientation below.
        RectF bounds = new RectF(clampedX - mFocusAreaSize / 2, clampedY - mFocusAreaSize / 2, clampedX + mFocusAreaSize / 2, clampedY + mFocusAreaSize / 2);
        // Rotating by -90 degrees turns (l, t, r, b) into the bounding box (t, -r, b, -l), so the
        // square keeps its size.
        rotationInverse.mapRect(bounds);
        return new Rect(Math.round(bounds.left), Math.round(bounds.top), Math.round(bounds.right), Math.round(bounds.bottom));
    }


    private int clampCoordinate(int clampedX, int areaSize) {
        // Pulls the centre inward so the whole square fits; for example, centre 980 with size 200
        // becomes 900, putting its edge at 1000.
        if (Math.abs(clampedX) + areaSize / 2 > 1000) {
            if (clampedX > 0) {
                clampedX = 1000 - areaSize / 2;
            } else {
                clampedX = -1000 + areaSize / 2;
            }
        }
        return clampedX;
    }

    private void applyMeteringArea(Camera.Parameters params, Rect rect) {
        meteringAreas.clear();
        meteringAreas.add(new Camera.Area(rect, 1000));

        params.setMeteringAreas(meteringAreas);
    }

    // Multiplies the current zoom ratio by the given factor and moves to the nearest supported step.
    final boolean zoomToScale(float zoom) {
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported())
            return false;

        // Factors within 0.001 of 1 are treated as exactly 1, so tiny pinch noise cannot move the
        // zoom.
        if (Math.abs(1 - zoom) < 0.001)
            zoom = 1;


        // Zooming in from step 0 computes the target from step 1's ratio.
        if (zoomIndex <= 0 && zoom > 1)
            zoomIndex = 1;

        int newIndex = zoomIndex;

        int maxIndex = parameters.getMaxZoom();
        List<Integer> ratios = parameters.getZoomRatios();
        // Ratios are in hundredths, so 150 means 1.5x; at ratio 150, a factor of 1.2 targets 1.8x.
        float baseRatio = ratios.get(zoomIndex) / 100f;
        float newRatio = baseRatio * zoom;

        // Targets at or below 1x snap to step 0, and targets at or above the largest ratio snap to
        // the last step.
        if (newRatio <= 1)
            newIndex = 0;
        else if (newRatio >= ratios.get(maxIndex) / 100f)
            newIndex = maxIndex;
        else {
            boolean found = false;

            // Zooming in takes the first step at or above the target and zooming out the first
            // step at or below it, each search starting from the current step; with ratios 100,
            // 150, 200, 300, step 1 and a target of 1.8, step 2 (2.0x) is chosen.
            if (zoom > 1) {
                for (int i = zoomIndex; i < ratios.size(); i++) {
                    if (ratios.get(i) / 100f >= newRatio) {
                        newIndex = i;
                        found = true;
                        break;
                    }
                }
            } else {
                for (int i = zoomIndex; i >= 0; i--) {
                    if (ratios.get(i) / 100f <= newRatio) {
                        newIndex = i;
                        found = true;
                        break;
                    }
                }
            }


            if (!found)
                newIndex = zoomIndex;
        }

        if (newIndex != zoomIndex) {
            zoomIndex = newIndex;
            camera.cancelAutoFocus();
            parameters.setZoom(newIndex);
            camera.setParameters(parameters);


            // Reports the new step normalized to 0..1 with the same formula that applyZoomScale
            // uses; step 2 of 100, 150, 200, 300 reports 0.5.
            if (zoomListener != null)
                zoomListener.onZoomChanged((float)(ratios.get(newIndex) - ratios.get(0)) / (ratios.get(maxIndex) - ratios.get(0)));
        }

        // Returns false only when zoom is unsupported, and true even when the step did not change.
        return true;
    }
}
