/*
 * Binds a VideoClipVolumeFragment to its inflated layout. The constructor finds the volume seek
 * bar and four buttons in the given view, stores the bar and the done button in the fragment, and
 * attaches a click listener built from this binding and the fragment to each button. unbind
 * detaches those listeners and clears both the fragment's fields and its own fields. It may run
 * only once.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class VideoClipVolumeFragment_ViewBinding implements Unbinder {
  private VideoClipVolumeFragment target;

  private View doneButtonView;

  private View volumeUpButton;

  private View volumeDownButton;

  private View cancelButton;

  public VideoClipVolumeFragment_ViewBinding(final VideoClipVolumeFragment target, View source) {
    this.target = target;

    View view;
    target.mVolumeBar = ViewFinder.findRequiredViewAsType(source, R.id.sbSoundValueOriginal, "field 'mVolumeBar'", SeekBar.class);
    // This view serves as both the fragment's doneButton and a click target, so unbind clears it
    // in both places.
    view = ViewFinder.findRequiredView(source, R.id.clip_volume_bar_done_button, "field 'doneButton' and method 'onClickDone'");
    target.doneButton = view;
    doneButtonView = view;
    view.setOnClickListener(new DoneClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.buttonSoundOrigValueUp, "method 'onClickVolumeUp'");
    volumeUpButton = view;
    view.setOnClickListener(new VolumeUpClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.buttonSoundOrigValueDown, "method 'onClickVolumeDown'");
    volumeDownButton = view;
    view.setOnClickListener(new VolumeDownClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.clip_volume_bar_cancel_button, "method 'onClickCancel'");
    cancelButton = view;
    view.setOnClickListener(new ClipVolumeCancelClickListener(this, target));
  }

  @Override
  public void unbind() {
    VideoClipVolumeFragment target = this.target;
    // A repeated unbind throws here instead of reaching the button fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here until the next bind, mVolumeBar and doneButton are null, so fragment code that
    // reads them must run only while the view exists.
    target.mVolumeBar = null;
    target.doneButton = null;

    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    volumeUpButton.setOnClickListener(null);
    volumeUpButton = null;
    volumeDownButton.setOnClickListener(null);
    volumeDownButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
