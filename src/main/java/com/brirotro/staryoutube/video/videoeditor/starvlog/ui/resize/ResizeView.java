/*
 * Contract the presenter reaches through getView() to show a clip thumbnail with its zoom limits
 * and saved crop.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.resize;

import unnamed.LayoutHelper;

public interface ResizeView {
    void showCropImage(String imagePath, LayoutHelper.AspectRatio orientation, boolean reset, float minScale, float maxScale, int rotateAngle, boolean flipped, float zoomFactor, float offsetX, float offsetY);
}
