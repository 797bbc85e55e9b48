/*
 * Fills the three view fields of a ClipColorsAdapter.ColorViewHolder from its row view and clears
 * them again in unbind. ButterKnife.bind in the holder's constructor finds this class by the
 * holder's class name plus _ViewBinding and runs this constructor.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.view.View;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class ClipColorsAdapter$ColorViewHolder_ViewBinding implements Unbinder {
  private ClipColorsAdapter.ColorViewHolder target;

  public ClipColorsAdapter$ColorViewHolder_ViewBinding(ClipColorsAdapter.ColorViewHolder target,
      View source) {
    this.target = target;

    target.itemLayout = ViewFinder.findRequiredView(source, R.id.colorItemLayout, "field 'itemLayout'");
    target.itemIconView = ViewFinder.findRequiredView(source, R.id.colorIconView, "field 'itemIconView'");
    target.itemFrameView = ViewFinder.findRequiredView(source, R.id.colorSelectedFrameView, "field 'itemFrameView'");
  }

  @Override
  public void unbind() {
    ClipColorsAdapter.ColorViewHolder target = this.target;
    // The target is nulled on the first call, so a second unbind reaches this throw instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLayout = null;
    target.itemIconView = null;
    target.itemFrameView = null;
  }
}
