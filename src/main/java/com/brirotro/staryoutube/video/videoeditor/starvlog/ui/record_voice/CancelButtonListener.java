/*
 * Debounced click handler for the cancel button: ButterKnife's DebouncingOnClickListener filters
 * rapid repeat clicks, then doClick calls the fragment's onClickCancel, which discards the raw
 * recording.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.record_voice;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelButtonListener extends DebouncingOnClickListener {
  final RecordVoiceFragment_ViewBinding binding;

  final RecordVoiceFragment fragment;

  CancelButtonListener(final RecordVoiceFragment_ViewBinding binding,
                       final RecordVoiceFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(final View view) {
    fragment.onClickCancel();
  }
}
