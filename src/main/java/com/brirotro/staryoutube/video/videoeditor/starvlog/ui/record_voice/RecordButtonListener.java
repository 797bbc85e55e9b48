/*
 * Debounced click handler for the record button: each accepted click calls the fragment's
 * onClickRecord, which toggles recording on or off when audio permission is held.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.record_voice;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RecordButtonListener extends DebouncingOnClickListener {
  final RecordVoiceFragment_ViewBinding binding;

  final RecordVoiceFragment fragment;

  RecordButtonListener(final RecordVoiceFragment_ViewBinding binding,
                       final RecordVoiceFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(final View view) {
    fragment.onClickRecord();
  }
}
