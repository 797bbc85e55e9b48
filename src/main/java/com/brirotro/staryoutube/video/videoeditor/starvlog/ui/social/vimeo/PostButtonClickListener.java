package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.social.vimeo;

import android.view.View;

import unnamed.ClickListenerBase;

/**
 * Forwards each click to the fragment's share handler; the clicked view is not passed on.
 */
class PostButtonClickListener extends ClickListenerBase{
  final VimeoDialogFragment_ViewBinding binding;
  final VimeoDialogFragment fragment;

  PostButtonClickListener(VimeoDialogFragment_ViewBinding binding, VimeoDialogFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClickShare();
  }
}
