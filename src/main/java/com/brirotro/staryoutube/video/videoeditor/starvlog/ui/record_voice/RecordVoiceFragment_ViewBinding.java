/*
 * Binds the fragment's views: the constructor looks them up in the inflated layout, stores them in
 * the fragment's package-private fields and installs debounced listeners routing record, done and
 * cancel clicks to the fragment. unbind nulls those fields and removes the listeners; it works
 * once, and a second call throws IllegalStateException.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.record_voice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class RecordVoiceFragment_ViewBinding implements Unbinder {
  private RecordVoiceFragment target;

  private View recordButton;

  private View doneButton;

  private View cancelButton;

  public RecordVoiceFragment_ViewBinding(final RecordVoiceFragment target, View source) {
    this.target = target;

    View view;
    // The timeline placeholder becomes adViewGroup, which the fragment returns as its overlay
    // container.
    target.adViewGroup = ViewFinder.findViewAsType(source, R.id.record_voice_timeline_placeholder, "field 'adViewGroup'", ViewGroup.class);
    target.mTimeView = ViewFinder.findViewAsType(source, R.id.record_voice_time_text_view, "field 'mTimeView'", TextView.class);
    view = ViewFinder.findView(source, R.id.record_voice_record_button, "field 'mRecordButton' and method 'onClickRecord'");
    target.mRecordButton = view;
    // Button views are also kept here so unbind can clear their listeners after the fragment's
    // fields are nulled.
    recordButton = view;
    view.setOnClickListener(new RecordButtonListener(this, target));
    view = ViewFinder.findView(source, R.id.edit_subscreen_done_button, "field 'mDoneButton' and method 'onClickDone'");
    target.mDoneButton = view;
    doneButton = view;
    view.setOnClickListener(new DoneButtonListener(this, target));
    view = ViewFinder.findView(source, R.id.edit_subscreen_cancel_button, "method 'onClickCancel'");
    // Cancel has no field on the fragment; only this binding holds its view.
    cancelButton = view;
    view.setOnClickListener(new CancelButtonListener(this, target));
  }

  @Override
  public void unbind() {
    RecordVoiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adViewGroup = null;
    target.mTimeView = null;
    target.mRecordButton = null;
    target.mDoneButton = null;

    recordButton.setOnClickListener(null);
    recordButton = null;
    doneButton.setOnClickListener(null);
    doneButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
