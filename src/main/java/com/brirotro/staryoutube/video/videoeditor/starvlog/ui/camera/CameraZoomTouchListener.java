package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the zoom toggle. A drag starts only when ACTION_DOWN lands within two toggle radii of the
 * toggle's centre on the x axis.
 */
class CameraZoomTouchListener implements View.OnTouchListener
{
    final CameraZoomControlView zoomView;

    CameraZoomTouchListener(CameraZoomControlView zoomControlView) {
        zoomView = zoomControlView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final float toggleCenterPosition = zoomView.getToggleCenterPosition();
            if (event.getX() >= toggleCenterPosition - zoomView.toggleRadius * 2
                    && event.getX() <= toggleCenterPosition + zoomView.toggleRadius * 2) {
                zoomView.isDragging = true;
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!zoomView.isDragging)
                return false;
            // Moves outside the track are ignored rather than clamped. The level stays within 0..1
            // but can stop short of either end.
            if (event.getX() >= zoomView.trackInset && event.getX() <= zoomView.getWidth() - zoomView.trackInset) {
                zoomView.zoomLevel = (event.getX() - zoomView.trackInset) / (zoomView.getWidth() - zoomView.trackInset * 2);
                if (zoomView.zoomListener != null) {
                    zoomView.zoomListener.onZoomLevelChanged(zoomView.zoomLevel);
                }
                zoomView.invalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            zoomView.isDragging = false;
            return true;
        }
        return false;
    }
}
