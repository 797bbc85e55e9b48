/*
 * Connects the fragment to its inflated layout. The constructor finds each required view by id,
 * writes it into the fragment's package-visible fields, and attaches debouncing click listeners to
 * the done and cancel buttons. unbind undoes all of this and is called from the fragment's
 * onDestroyView, after which those fields are null. Each lookup is passed a description naming the
 * target field or method.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.speedvideo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline.TrimVideoTimelineView;

import unnamed.ViewFinder;

public class SpeedVideoFragment_ViewBinding implements Unbinder {
  private SpeedVideoFragment fragment;

  private View doneButton;

  private View cancelButton;

  public SpeedVideoFragment_ViewBinding(final SpeedVideoFragment fragment, View view) {
    this.fragment = fragment;
    fragment.rootView = ViewFinder.findRequiredViewAsType(view, R.id.rootView, "field 'rootView'", ViewGroup.class);
    fragment.adViewGroup = ViewFinder.findRequiredViewAsType(view, R.id.speed_video_timeline_placeholder, "field 'adViewGroup'", ViewGroup.class);
    fragment.adjustSpeedSeekBar = ViewFinder.findRequiredViewAsType(view, R.id.sbAdjustSpeed, "field 'adjustSpeedSeekBar'", SeekBar.class);
    fragment.trimView = ViewFinder.findRequiredViewAsType(view, R.id.speed_video_timeline_view, "field 'trimView'", TrimVideoTimelineView.class);
    fragment.mTvSpeedValue = ViewFinder.findRequiredViewAsType(view, R.id.tvSpeedValue, "field 'mTvSpeedValue'", TextView.class);
    fragment.trimCaptionLeftTextView = ViewFinder.findRequiredViewAsType(view, R.id.trim_caption_left, "field 'trimCaptionLeftTextView'", TextView.class);
    fragment.trimCaptionCenterTextView = ViewFinder.findRequiredViewAsType(view, R.id.trim_caption_center, "field 'trimCaptionCenterTextView'", TextView.class);
    fragment.trimCaptionRightTextView = ViewFinder.findRequiredViewAsType(view, R.id.trim_caption_right, "field 'trimCaptionRightTextView'", TextView.class);
    // The done button is held both here, so its listener can be cleared, and on the fragment,
    // which enables and disables it.
    doneButton = ViewFinder.findRequiredView(view, R.id.edit_subscreen_done_button, "field 'doneButton' and method 'onClickDone'");
    fragment.doneButton = doneButton;
    doneButton.setOnClickListener(new DoneClickListener(this, fragment));
    // The cancel button is held only here, since the fragment needs just its click.
    cancelButton = ViewFinder.findRequiredView(view, R.id.edit_subscreen_cancel_button, "method 'onClickCancel'");
    cancelButton.setOnClickListener(new CancelClickListener(this, fragment));
  }

  @Override
  public void unbind() {
    SpeedVideoFragment target = this.fragment;
    // A second unbind throws, because the first one nulls fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.rootView = null;
    target.adViewGroup = null;
    target.adjustSpeedSeekBar = null;
    target.trimView = null;
    target.mTvSpeedValue = null;
    target.trimCaptionLeftTextView = null;
    target.trimCaptionCenterTextView = null;
    target.trimCaptionRightTextView = null;
    target.doneButton = null;

    // Clearing listeners stops the buttons from keeping this binding and the fragment reachable.
    doneButton.setOnClickListener(null);
    doneButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
