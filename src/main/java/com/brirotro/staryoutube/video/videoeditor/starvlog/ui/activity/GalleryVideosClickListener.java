/*
 * Debounced click listener that forwards a tap to GalleryPickerActivity.onClickVideos; the stored
 * binding reference is not used when the click is handled.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GalleryVideosClickListener extends DebouncingOnClickListener {
  final GalleryPickerActivity_ViewBinding binding;
  final GalleryPickerActivity activity;

  GalleryVideosClickListener(GalleryPickerActivity_ViewBinding binding, GalleryPickerActivity activity) {

    this.binding = binding;
      this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClickVideos();
  }
}
