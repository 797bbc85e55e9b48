/*
 * Debounced click handler for the done button: each accepted click calls the fragment's
 * onClickDone, which stops capture and either encodes and saves the audio or discards it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.record_voice;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DoneButtonListener extends DebouncingOnClickListener {
  final RecordVoiceFragment_ViewBinding binding;

  final RecordVoiceFragment fragment;

  DoneButtonListener(final RecordVoiceFragment_ViewBinding binding,
                     final RecordVoiceFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(final View view) {
    fragment.onClickDone();
  }
}
