/*
 * When run, stores a new orientation on a RotatingCameraUi and sets the width of cameraRotatingUi
 * to match it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget;

import android.view.ViewGroup;

class OrientationUpdater implements Runnable {
    final RotatingCameraUi ui;
    final int orientation;

    OrientationUpdater(RotatingCameraUi ui, int orientation) {
        this.ui = ui;
        this.orientation = orientation;
    }

    @Override
    public void run() {
        ui.orientation = orientation;
        ViewGroup.LayoutParams lp = ui.cameraRotatingUi.getLayoutParams();

        // Values 0 and 2 give the full view width. Values 1 and 3 give the view height minus
        // cameraAnchoredUi's height, e.g. 1920 - 400 = 1520. Any other value still stores the
        // orientation but keeps the old width.
        switch (ui.orientation) {
            case 0:
                lp.width = ui.getWidth();
                break;
            case 1:
                lp.width = ui.getHeight() - ui.cameraAnchoredUi.getHeight();
                break;
            case 2:
                lp.width = ui.getWidth();
                break;
            case 3:
                lp.width = ui.getHeight() - ui.cameraAnchoredUi.getHeight();
                break;
        }

        ui.cameraRotatingUi.setLayoutParams(lp);
    }
}
