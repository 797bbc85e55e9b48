/*
 * Wires a clip row's child views into a VideoClipViewHolder by looking each one up by id in the
 * row and assigning it to the matching holder field, and lets unbind release those references
 * again. Construction fills all eight fields at once, so the holder is usable as soon as the
 * binding exists; unbind is meant to run once, after which the binding keeps no target.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class VideoClipsAdapter$VideoClipViewHolder_ViewBinding implements Unbinder {
  private VideoClipsAdapter.VideoClipViewHolder target;
  
  public VideoClipsAdapter$VideoClipViewHolder_ViewBinding(VideoClipsAdapter.VideoClipViewHolder target, View source) {
    this.target = target;
    
    // Lookups are by id within source, so the row layout must contain every id listed here; the
    // three ImageView fields use the typed lookup, the rest are plain views.
    target.clipFrameImageView = ViewFinder.findRequiredViewAsType(source, R.id.edit_clip_item_image_view, "field 'clipFrameImageView'", ImageView.class);
    target.transitionLayout = ViewFinder.findRequiredView(source, R.id.edit_clip_item_transition_layout, "field 'transitionLayout'");
    target.transitionImageView = ViewFinder.findRequiredViewAsType(source, R.id.edit_clip_item_transition_frame_image_view, "field 'transitionImageView'", ImageView.class);
    target.transitionOutlineView = ViewFinder.findRequiredView(source, R.id.edit_clip_item_transition_outline_view, "field 'transitionOutlineView'");
    target.clipBorderView = ViewFinder.findRequiredView(source, R.id.edit_clip_item_rounded_border_image_view, "field 'clipBorderView'");
    target.picBadgeView = ViewFinder.findRequiredView(source, R.id.edit_clip_item_pic_badge_image_view, "field 'picBadgeView'");
    target.actionIconImageView = ViewFinder.findRequiredViewAsType(source, R.id.edit_clip_item_action_icon_image_view, "field 'actionIconImageView'", ImageView.class);
    target.clipOutlineView = ViewFinder.findRequiredView(source, R.id.edit_clip_item_outline_view, "field 'clipOutlineView'");
  }
  
  @Override
  public void unbind() {
    VideoClipsAdapter.VideoClipViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    // Nulling every field lets the holder drop its view references once the row is unbound.
    target.clipFrameImageView = null;
    target.transitionLayout = null;
    target.transitionImageView = null;
    target.transitionOutlineView = null;
    target.clipBorderView = null;
    target.picBadgeView = null;
    target.actionIconImageView = null;
    target.clipOutlineView = null;
  }
}
