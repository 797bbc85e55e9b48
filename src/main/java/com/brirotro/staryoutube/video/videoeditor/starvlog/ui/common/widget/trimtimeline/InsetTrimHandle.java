/*
 * Draws a DrawnTrimHandle whose line is 8dp shorter, cut after the parent constructor has already
 * fixed the circle's y.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline;

import unnamed.MediaUtils;

public class InsetTrimHandle extends DrawnTrimHandle {
  public InsetTrimHandle(TrimHandle.HandleSide side, int width, int height, float position, float top) {
    super(side, width, height, position, top);
    this.height -= MediaUtils.dpToPx(8.0F);
  }
}
