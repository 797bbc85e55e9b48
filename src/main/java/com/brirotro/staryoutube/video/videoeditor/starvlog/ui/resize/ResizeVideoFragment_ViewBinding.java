/*
 * Connects ResizeVideoFragment's layout to its fields and buttons. The constructor looks up each
 * required view in the inflated source and writes it into the fragment's package-private fields,
 * then installs debounced click listeners on the done and cancel buttons. The button views are
 * kept so that unbind can detach those listeners. unbind sets the fragment's view fields to null,
 * clears the listeners and drops the target.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.resize;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.TouchImageView;

import unnamed.ViewFinder;

public class ResizeVideoFragment_ViewBinding implements Unbinder {
  private ResizeVideoFragment target;

  private View doneButtonView;

  private View cancelButtonView;

  public ResizeVideoFragment_ViewBinding(final ResizeVideoFragment target, View source) {
    this.target = target;

    View view;
    target.mRootView = ViewFinder.findRequiredViewAsType(source, R.id.rootView, "field 'mRootView'", ViewGroup.class);
    target.mCropView = ViewFinder.findRequiredViewAsType(source, R.id.vCropView, "field 'mCropView'", TouchImageView.class);
    target.placeholderTouchView = ViewFinder.findRequiredView(source, R.id.resize_placeholder_touch_view, "field 'placeholderTouchView'");
    target.borderView = ViewFinder.findRequiredView(source, R.id.resize_border_image_view, "field 'borderView'");
    target.mLetterboxRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rvLetterBox, "field 'mLetterboxRecyclerView'", RecyclerView.class);
    // The done button is stored as a fragment field, so the fragment can enable it, and is also
    // wired to onClickDone; the cancel button is only wired.
    view = ViewFinder.findRequiredView(source, R.id.edit_subscreen_done_button, "field 'doneButton' and method 'onClickDone'");
    target.doneButton = view;
    doneButtonView = view;
    view.setOnClickListener(new DoneClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.edit_subscreen_cancel_button, "method 'onClickCancel'");
    cancelButtonView = view;
    view.setOnClickListener(new CancelClickListener(this, target));
  }

  @Override
  public void unbind() {
    ResizeVideoFragment target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mCropView = null;
    target.placeholderTouchView = null;
    target.borderView = null;
    target.mLetterboxRecyclerView = null;
    target.doneButton = null;

    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
