/*
 * Forwards a debounced click from a view bound in SaveVideoActivity_ViewBinding to the activity's
 * onSaveGalleryCLick; doClick never uses the stored binding.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SaveGalleryClickListener extends DebouncingOnClickListener {
  final SaveVideoActivity_ViewBinding viewBinding;
  final SaveVideoActivity activity;

  SaveGalleryClickListener(SaveVideoActivity_ViewBinding viewBinding, SaveVideoActivity activity) {
    this.viewBinding = viewBinding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onSaveGalleryCLick();
  }
}
