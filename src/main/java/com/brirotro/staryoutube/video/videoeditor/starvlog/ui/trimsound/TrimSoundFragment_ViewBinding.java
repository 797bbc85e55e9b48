/*
 * Connects TrimSoundFragment to its layout: the constructor looks up each required view by id,
 * stores it in the fragment's fields, and attaches the debounced click listeners for the two fade
 * toggles, done and cancel. The four clickable views are also kept here so unbind can detach their
 * listeners. unbind nulls the fragment's view fields and the listeners, and may run only once.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimsound;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.ContinuousClickImageView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimmusic.TrimAudioWaveView;

import unnamed.ViewFinder;

public class TrimSoundFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private TrimSoundFragment target;

  private View fadeInView;

  private View fadeOutView;

  private View doneView;

  private View cancelView;

  public TrimSoundFragment_ViewBinding(final TrimSoundFragment target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.trim_song_fade_in_toggle_button, "field 'fadeInButton' and method 'onFadeButtonClicked'");
    target.fadeInButton = view;
    fadeInView = view;
    // Fade-in and fade-out use separate listener classes but reach the same handler; the view
    // passed to it tells them apart.
    view.setOnClickListener(new FadeInClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.trim_song_fade_out_toggle_button, "field 'fadeOutButton' and method 'onFadeButtonClicked'");
    target.fadeOutButton = view;
    fadeOutView = view;
    view.setOnClickListener(new FadeOutClickListener(this, target));
    target.startTimeTextView = ViewFinder.findRequiredViewAsType(source, R.id.trim_song_start_time_text_view, "field 'startTimeTextView'", TextView.class);
    target.stopTimeTextView = ViewFinder.findRequiredViewAsType(source, R.id.trim_song_stop_time_text_view, "field 'stopTimeTextView'", TextView.class);
    target.audioWaveView = ViewFinder.findRequiredViewAsType(source, R.id.trim_song_audio_wave_view, "field 'audioWaveView'", TrimAudioWaveView.class);
    target.previousFrameButton = ViewFinder.findRequiredViewAsType(source, R.id.trim_song_previous_value_button, "field 'previousFrameButton'", ContinuousClickImageView.class);
    target.nextFrameButton = ViewFinder.findRequiredViewAsType(source, R.id.trim_song_next_value_button, "field 'nextFrameButton'", ContinuousClickImageView.class);
    view = ViewFinder.findRequiredView(source, R.id.edit_subscreen_done_button, "field 'doneButton' and method 'onClickDone'");
    target.doneButton = view;
    doneView = view;
    view.setOnClickListener(new DoneClickListener(this, target));
    // Cancel gets no fragment field; only this class holds it, for unbind.
    view = ViewFinder.findRequiredView(source, R.id.edit_subscreen_cancel_button, "method 'onClickCancel'");
    cancelView = view;
    view.setOnClickListener(new CancelClickListener(this, target));
  }

  @Override
  public void unbind() {
    TrimSoundFragment target = this.target;
    // Unbinding twice throws IllegalStateException instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so its code must not touch them once
    // onDestroyView has run.
    target.fadeInButton = null;
    target.fadeOutButton = null;
    target.startTimeTextView = null;
    target.stopTimeTextView = null;
    target.audioWaveView = null;
    target.previousFrameButton = null;
    target.nextFrameButton = null;
    target.doneButton = null;

    // Listeners are removed so the views no longer reference the listeners, which hold the
    // fragment.
    fadeInView.setOnClickListener(null);
    fadeInView = null;
    fadeOutView.setOnClickListener(null);
    fadeOutView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
