/*
 * Runs after a tap's delay: it shows the guides and moves the preview blur center to the tap
 * coordinates last stored on the touch handler. It does nothing while the renderer is not yet
 * built.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.tiltshift;

class TouchDelayRunnable implements Runnable {
    final TiltShiftFragment.TouchHandler touchHandler;
    final TiltShiftFragment fragment;

    TouchDelayRunnable(TiltShiftFragment.TouchHandler touchHandler, TiltShiftFragment fragment) {
        this.touchHandler = touchHandler;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.filter != null) {
            fragment.filter.setGuidesVisible(true);
            fragment.filter.setCenter(touchHandler.touchX, touchHandler.touchY);
        }
    }
}
