/*
 * Binds the tilt-shift layout to the fragment: it finds the root, the overlay container and five
 * buttons, stores the four fields the fragment reads, and gives each button a click listener that
 * calls the matching fragment method. The fragment keeps this Unbinder and calls unbind from
 * onDestroyView, which nulls those fields and detaches every listener. The none button is both a
 * click target and the initial mActiveFilterView.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.tiltshift;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class TiltShiftFragment_ViewBinding implements Unbinder {
  private TiltShiftFragment target;

  private View submitButton;

  private View noneButton;

  private View cancelButton;

  private View radialButton;

  private View linearButton;

  public TiltShiftFragment_ViewBinding(final TiltShiftFragment target, View source) {
    this.target = target;

    View view;
    target.mRootView = ViewFinder.findRequiredViewAsType(source, R.id.rootView, "field 'mRootView'", ViewGroup.class);
    target.adViewGroup = ViewFinder.findRequiredViewAsType(source, R.id.tilt_shift_timeline_placeholder, "field 'adViewGroup'", ViewGroup.class);
    // The submit view is stored on the fragment and also kept here, so unbind can remove its
    // listener.
    view = ViewFinder.findRequiredView(source, R.id.edit_subscreen_done_button, "field 'mSubmitButton' and method 'onClickSubmit'");
    target.mSubmitButton = view;
    submitButton = view;
    view.setOnClickListener(new SubmitClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.tilt_shift_none_button, "field 'mActiveFilterView' and method 'onFilterClicked'");
    target.mActiveFilterView = view;
    noneButton = view;
    view.setOnClickListener(new NoneFilterClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.edit_subscreen_cancel_button, "method 'onClickCancel'");
    cancelButton = view;
    view.setOnClickListener(new CancelClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.tilt_shift_radial_button, "method 'onFilterClicked'");
    radialButton = view;
    view.setOnClickListener(new RadialFilterClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.tilt_shift_linear_button, "method 'onFilterClicked'");
    linearButton = view;
    view.setOnClickListener(new LinearFilterClickListener(this, target));
  }

  @Override
  public void unbind() {
    TiltShiftFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the views, so any later call fails the check above.
    this.target = null;

    target.mRootView = null;
    target.adViewGroup = null;
    target.mSubmitButton = null;
    target.mActiveFilterView = null;

    submitButton.setOnClickListener(null);
    submitButton = null;
    noneButton.setOnClickListener(null);
    noneButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    radialButton.setOnClickListener(null);
    radialButton = null;
    linearButton.setOnClickListener(null);
    linearButton = null;
  }
}
