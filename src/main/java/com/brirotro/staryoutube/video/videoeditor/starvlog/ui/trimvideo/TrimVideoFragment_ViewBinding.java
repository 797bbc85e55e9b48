/*
 * Binds the trim layout's views into TrimVideoFragment's package-private fields and wires five
 * clickable views to listener classes that call the matching fragment handlers. The constructor
 * looks up each view by id and keeps the clickable ones so unbind can detach their listeners
 * later. unbind sets every field it filled to null and may be called once, since a second call
 * throws.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.ContinuousClickImageView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline.TrimVideoTimelineView;

import unnamed.ViewFinder;

public class TrimVideoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also uses it to tell whether the bindings are already cleared.
   */
  private TrimVideoFragment target;

  /**
   * Kept only so unbind can remove the listeners installed by the constructor. The cancel, cut and
   * split views have no field on the fragment.
   */
  private View trimVideoTrimView;
  private View doneView;
  private View cancelView;
  private View cutView;
  private View splitView;

  public TrimVideoFragment_ViewBinding(final TrimVideoFragment target, View source) {
    this.target = target;

    View view;
    target.rootView = ViewFinder.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
    target.adViewGroup = ViewFinder.findRequiredViewAsType(source, R.id.trim_timeline_placeholder, "field 'adViewGroup'", ViewGroup.class);
    target.trimView = ViewFinder.findRequiredViewAsType(source, R.id.trim_timeline_view, "field 'trimView'", TrimVideoTimelineView.class);
    // The trim button is stored on the fragment, where AutoTrimLayoutListener reads it, and is
    // also given a click listener.
    target.trimVideoTrimButton = ViewFinder.findRequiredView(source, R.id.llTrimVideoTrim, "field 'trimVideoTrimButton' and method 'onClickTrimButton'");
    view = target.trimVideoTrimButton;
    trimVideoTrimView = view;
    view.setOnClickListener(new TrimButtonClickListener(this, target));
        target.trimCaptionLeftTextView = ViewFinder.findRequiredViewAsType(source, R.id.trim_caption_left, "field 'trimCaptionLeftTextView'", TextView.class);
    target.trimCaptionCenterTextView = ViewFinder.findRequiredViewAsType(source, R.id.trim_caption_center, "field 'trimCaptionCenterTextView'", TextView.class);
    target.trimCaptionRightTextView = ViewFinder.findRequiredViewAsType(source, R.id.trim_caption_right, "field 'trimCaptionRightTextView'", TextView.class);
    target.previousFrameButton = ViewFinder.findRequiredViewAsType(source, R.id.trim_timeline_previous_button, "field 'previousFrameButton'", ContinuousClickImageView.class);
    target.nextFrameButton = ViewFinder.findRequiredViewAsType(source, R.id.trim_timeline_next_button, "field 'nextFrameButton'", ContinuousClickImageView.class);
    target.doneButton = ViewFinder.findRequiredView(source, R.id.edit_subscreen_done_button, "field 'doneButton' and method 'onClickStartTrim'");
    view = target.doneButton;
    doneView = view;
    view.setOnClickListener(new DoneClickListener(this, target));
    // Cancel, cut and split have no fragment field, so only their listeners are installed.
    view = ViewFinder.findRequiredView(source, R.id.edit_subscreen_cancel_button, "method 'onClickCancel'");
    cancelView = view;
    view.setOnClickListener(new CancelClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.llTrimVideoCut, "method 'onClickCutButton'");
    cutView = view;
    view.setOnClickListener(new CutClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.llTrimVideoSplit, "method 'onClickSplitButton'");
    splitView = view;
    view.setOnClickListener(new SplitClickListener(this, target));
  }

  @Override
  public void unbind() {
    TrimVideoFragment target = this.target;
    // Fails on a second unbind. The fragment's onDestroyView calls this once for each bind.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rootView = null;
    target.adViewGroup = null;
    target.trimView = null;
    target.trimVideoTrimButton = null;
    target.trimCaptionLeftTextView = null;
    target.trimCaptionCenterTextView = null;
    target.trimCaptionRightTextView = null;
    target.previousFrameButton = null;
    target.nextFrameButton = null;
    target.doneButton = null;

    // Removing the listeners means the views no longer hold the fragment through the listener
    // objects.
    trimVideoTrimView.setOnClickListener(null);
    trimVideoTrimView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    cutView.setOnClickListener(null);
    cutView = null;
    splitView.setOnClickListener(null);
    splitView = null;
  }
}
