package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.social.vimeo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes a debounced tap on the Vimeo dialog's top-bar cancel button to
 * VimeoDialogFragment.onClickCancel, which dismisses the fragment. Overly quick repeat clicks are
 * dropped.
 */
class CancelButtonClickListener extends DebouncingOnClickListener{
  final VimeoDialogFragment_ViewBinding binding;
  final VimeoDialogFragment fragment;

  CancelButtonClickListener(VimeoDialogFragment_ViewBinding binding, VimeoDialogFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClickCancel();
  }
}
