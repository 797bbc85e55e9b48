/*
 * Binds a VideoPickerFragment to its inflated layout. The constructor finds the popup root and the
 * cancel, record and album buttons in the given view, stores the root in the fragment's
 * mPopupView, and gives each button its own click listener built from this binding and the
 * fragment. unbind detaches them and clears the references, and may run only once.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.View;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class VideoPickerFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the bindings as cleared.
   */
  private VideoPickerFragment target;

  private View cancelButton;

  private View recordButton;

  private View albumButton;

  public VideoPickerFragment_ViewBinding(final VideoPickerFragment target, View source) {
    this.target = target;

    View view;
    target.mPopupView = ViewFinder.findRequiredView(source, R.id.video_picker_layout, "field 'mPopupView'");
    view = ViewFinder.findRequiredView(source, R.id.tvVideoPickCancel, "method 'onClickCancel'");
    cancelButton = view;
    view.setOnClickListener(new CancelClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.ivVideoRecord, "method 'onClickRecord'");
    recordButton = view;
    view.setOnClickListener(new RecordClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.ivVideoAlbum, "method 'onClickAlbum'");
    albumButton = view;
    view.setOnClickListener(new AlbumClickListener(this, target));
  }

  @Override
  public void unbind() {
    VideoPickerFragment target = this.target;
    // A second unbind throws here instead of reaching the button fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With mPopupView null, the fragment's dismissPopup only hides the background instead of
    // animating.
    target.mPopupView = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
    recordButton.setOnClickListener(null);
    recordButton = null;
    albumButton.setOnClickListener(null);
    albumButton = null;
  }
}
