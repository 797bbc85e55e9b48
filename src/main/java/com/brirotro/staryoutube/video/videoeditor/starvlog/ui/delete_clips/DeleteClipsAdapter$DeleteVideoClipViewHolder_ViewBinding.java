/*
 * This binder fills the seven view fields of a delete-clip row holder from its item layout, and
 * unbind() sets them all back to null.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.delete_clips;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class DeleteClipsAdapter$DeleteVideoClipViewHolder_ViewBinding implements Unbinder {
  private DeleteClipsAdapter.DeleteVideoClipViewHolder target;

  public DeleteClipsAdapter$DeleteVideoClipViewHolder_ViewBinding(DeleteClipsAdapter.DeleteVideoClipViewHolder target, View source) {
    this.target = target;

    // findViewAsType also casts the view to ImageView. The quoted field name is used only to
    // describe a failed lookup.
    target.clipFrameImageView = ViewFinder.findViewAsType(source, R.id.delete_clip_item_image_view, "field 'clipFrameImageView'", ImageView.class);
    // transitionLayout and the other plain View fields use findView, because the holder only
    // changes their visibility or sets listeners on them.
    target.transitionLayout = ViewFinder.findView(source, R.id.delete_clip_item_transition_layout, "field 'transitionLayout'");
    target.transitionImageView = ViewFinder.findViewAsType(source, R.id.delete_clip_item_transition_frame_image_view, "field 'transitionImageView'", ImageView.class);
    target.clipBorderView = ViewFinder.findView(source, R.id.delete_clip_item_rounded_border_image_view, "field 'clipBorderView'");
    target.picBadgeView = ViewFinder.findView(source, R.id.delete_clip_item_pic_badge_image_view, "field 'picBadgeView'");
    target.selectedClipOverlayView = ViewFinder.findView(source, R.id.delete_clip_item_selected_clip_overlay, "field 'selectedClipOverlayView'");
    target.selectedTransitionOverlayView = ViewFinder.findView(source, R.id.delete_clip_item_selected_transition_overlay, "field 'selectedTransitionOverlayView'");
  }

  @Override
  public void unbind() {
    DeleteClipsAdapter.DeleteVideoClipViewHolder target = this.target;
    // A second unbind is rejected with an exception, because target has already been cleared by
    // the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so a failure part way through still
    // counts as unbound.
    this.target = null;

    target.clipFrameImageView = null;
    target.transitionLayout = null;
    target.transitionImageView = null;
    target.clipBorderView = null;
    target.picBadgeView = null;
    target.selectedClipOverlayView = null;
    target.selectedTransitionOverlayView = null;
  }
}
