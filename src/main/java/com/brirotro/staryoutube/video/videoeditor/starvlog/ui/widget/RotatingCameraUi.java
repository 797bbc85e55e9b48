package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

/**
 * A {@link android.widget.FrameLayout} that contains two "bins":
 * one that rotates with the device and one that stays visually anchored in portrait orientation.
 */
public class RotatingCameraUi extends FrameLayout {

    View cameraRotatingUi;
    View cameraAnchoredUi;
    int orientation = 0;
    private Runnable layoutUpdater = new CameraLayoutRunnable(this);



    public RotatingCameraUi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // onLayout uses both bins without checks, so both ids must be present among the children.
        cameraRotatingUi = findViewById(R.id.camera_rotating_ui_layout);
        cameraAnchoredUi = findViewById(R.id.camera_anchored_ui_layout);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // This is the vertical space left after both bins, halved: 1920 - 300 - 200 gives 710.
        int startPadding = (getHeight() - cameraAnchoredUi.getHeight() - cameraRotatingUi.getHeight()) /2;

        // Quarter turns 0 to 3. Any other value, such as -1, leaves the current transform in
        // place.
        switch(orientation) {
            case 0:
                cameraRotatingUi.setRotation(0f);
                cameraRotatingUi.setTranslationX(0f);
                cameraRotatingUi.setTranslationY(0f);

                break;

            case 1:
                cameraRotatingUi.setRotation(90f);
                // Rotation is about the bin's centre, so its visual width becomes its height. This
                // puts its right edge on this layout's right edge.
                cameraRotatingUi.setTranslationX(getWidth() - (cameraRotatingUi.getWidth() + cameraRotatingUi.getHeight())/2);
                cameraRotatingUi.setTranslationY(startPadding);
                break;

            case 2:
                cameraRotatingUi.setRotation(180);
                cameraRotatingUi.setTranslationX(0);
                cameraRotatingUi.setTranslationY(0);
                break;

            case 3:
                cameraRotatingUi.setRotation(270f);
                // Puts the visual left edge at x = 0 when the bin is as wide as this layout.
                cameraRotatingUi.setTranslationX( - (Math.max(getWidth(), cameraRotatingUi.getWidth()) - cameraRotatingUi.getHeight())/2);
                cameraRotatingUi.setTranslationY(startPadding);
                break;
        }

        // Once this layout pass has completed, lay out again for the new bounds. Only when they
        // changed: the pass it requests would otherwise post the next one without end.
        if (changed) {
            post(layoutUpdater);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void rotateTo(int targetOrientation) {
        // Don't do anything if no orientation change
        if (orientation == targetOrientation) return;

        // The change is applied later in a posted runnable, not during this call.
        post(new OrientationUpdater(this,  targetOrientation));
    }

    public void reapplyOrientation() {
        int temp = orientation;
        // -1 matches no target, so rotateTo always posts.
        orientation = -1;
        rotateTo(temp);
    }
}
