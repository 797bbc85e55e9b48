/*
 * Wires a timeline row's frame image and its four divider views into a TimelineItemViewHolder by
 * id lookups in the row, and lets unbind release them. All five fields are set during
 * construction; unbind is meant to run once, after which the binding keeps no target.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class VideoTimelineAdapter$TimelineItemViewHolder_ViewBinding implements Unbinder {
  private VideoTimelineAdapter.TimelineItemViewHolder target;
  
  public VideoTimelineAdapter$TimelineItemViewHolder_ViewBinding(VideoTimelineAdapter.TimelineItemViewHolder target, View source) {
    this.target = target;
    
    // Lookups are by id within source, so the row layout must contain each of these ids.
    target.image = ViewFinder.findRequiredViewAsType(source, R.id.ivVideoFrame, "field 'image'", ImageView.class);
    target.leftDivider = ViewFinder.findRequiredView(source, R.id.ivClipDividerLeft, "field 'leftDivider'");
    target.leftSpaceDivider = ViewFinder.findRequiredView(source, R.id.ivClipDividerLeftSpace, "field 'leftSpaceDivider'");
    target.rightDivider = ViewFinder.findRequiredView(source, R.id.ivClipDividerRight, "field 'rightDivider'");
    target.rightSpaceDivider = ViewFinder.findRequiredView(source, R.id.ivClipDividerRigthSpace, "field 'rightSpaceDivider'");
  }
  
  @Override
  public void unbind() {
    VideoTimelineAdapter.TimelineItemViewHolder target = this.target;
    // A second unbind finds target already null and throws, so unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    // Nulling the fields drops the holder's references to the row's views.
    target.image = null;
    target.leftDivider = null;
    target.leftSpaceDivider = null;
    target.rightDivider = null;
    target.rightSpaceDivider = null;
  }
}
