package unnamed;

import android.view.MotionEvent;

/**
 * Follows a two-finger twist. While two pointers are down, each move reports the change of the
 * angle of the line between them since the last move, and the angle summed since the gesture
 * began or since resetAngle. Angles are in degrees.
 */
public class RotationDetector {
    private final RotationListener listener;
    private boolean active;
    private float lastLineAngle;
    private float delta;
    private float angle;

    public RotationDetector(RotationListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    active = true;
                    lastLineAngle = lineAngle(event);
                    angle = 0;
                    delta = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (active && event.getPointerCount() >= 2) {
                    float current = lineAngle(event);
                    delta = normalize(current - lastLineAngle);
                    lastLineAngle = current;
                    angle += delta;
                    listener.onRotation(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = false;
                break;
            default:
                break;
        }
        return true;
    }

    private static float lineAngle(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Keeps a step inside (-180, 180], so crossing the atan2 seam is not read as a full turn.
     */
    static float normalize(float degrees) {
        while (degrees > 180) {
            degrees -= 360;
        }
        while (degrees <= -180) {
            degrees += 360;
        }
        return degrees;
    }

    public float getAngle() {
        return angle;
    }

    public float getRotationDelta() {
        return delta;
    }

    public void resetAngle() {
        angle = 0;
    }

    public interface RotationListener {
        void onRotation(RotationDetector detector);
    }
}
