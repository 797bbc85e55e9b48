/*
 * Orders camera sizes by their summed width and height difference from a target, so sorting or
 * taking the minimum picks the closest size.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.camera;

import android.hardware.Camera;

import java.util.Comparator;

final class SeekBarListener implements Comparator<Camera.Size> {
    final int targetWidth;
    final int targetHeight;

    SeekBarListener(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    private int distance(Camera.Size size) {
        return Math.abs(targetWidth - size.width)
                + Math.abs(targetHeight - size.height);
    }

    // 根据传入的size和预览size之间的差距，比较更加接近的size，返回负数，0，正数代表更加接近的size
    @Override
    public int compare(Camera.Size s1, Camera.Size s2) {
        // For a 720x1280 target: 720x1280 scores 0, 480x640 scores 880 and 1080x1920 scores 1000,
        // so 480x640 sorts before 1080x1920.
        return distance(s1) - distance(s2);
    }

}
