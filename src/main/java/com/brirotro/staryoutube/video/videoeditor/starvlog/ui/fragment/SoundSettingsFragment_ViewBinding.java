/*
 * Binds a SoundSettingsFragment to its inflated layout. The constructor finds the popup root and
 * four buttons in the given view, stores the root in the fragment's mPopupView, and gives each
 * button a debounced listener that calls the matching fragment method. unbind undoes this by
 * detaching every listener and dropping every reference, and it may run only once per binding.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.View;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class SoundSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the bindings as cleared.
   */
  private SoundSettingsFragment target;

  private View musicButton;

  private View tracksButton;

  private View effectsButton;

  private View cancelButton;

  public SoundSettingsFragment_ViewBinding(final SoundSettingsFragment target, View source) {
    this.target = target;

    View view;
    target.mPopupView = ViewFinder.findRequiredView(source, R.id.rootSoundSettings, "field 'mPopupView'");
    view = ViewFinder.findRequiredView(source, R.id.buttonSoundMusic, "method 'onClickMusic'");
    musicButton = view;
    view.setOnClickListener(new MusicClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.buttonSoundTracks, "method 'onClickTracks'");
    tracksButton = view;
    view.setOnClickListener(new TracksClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.buttonSoundEffects, "method 'onClickSounds'");
    effectsButton = view;
    view.setOnClickListener(new EffectsClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.buttonSoundCancel, "method 'onClickCancel'");
    cancelButton = view;
    view.setOnClickListener(new SoundCancelClickListener(this, target));
  }

  @Override
  public void unbind() {
    SoundSettingsFragment target = this.target;
    // A second unbind throws here instead of reaching the button fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With mPopupView null, the fragment's animateOut skips the animation and only hides the
    // background area.
    target.mPopupView = null;

    musicButton.setOnClickListener(null);
    musicButton = null;
    tracksButton.setOnClickListener(null);
    tracksButton = null;
    effectsButton.setOnClickListener(null);
    effectsButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
