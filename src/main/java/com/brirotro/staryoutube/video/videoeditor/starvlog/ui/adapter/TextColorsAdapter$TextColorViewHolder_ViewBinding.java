/*
 * Fills TextColorsAdapter.TextColorViewHolder's only field, the colour swatch view, when
 * ButterKnife.bind runs in the holder's constructor, and clears it in unbind.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.view.View;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class TextColorsAdapter$TextColorViewHolder_ViewBinding implements Unbinder {
  private TextColorsAdapter.TextColorViewHolder target;

  public TextColorsAdapter$TextColorViewHolder_ViewBinding(TextColorsAdapter.TextColorViewHolder target,
      View source) {
    this.target = target;

    // A plain View is enough, because the adapter only sets its background colour and a click
    // listener on it.
    target.colorIconView = ViewFinder.findRequiredView(source, R.id.subtitle_color_icon_view, "field 'colorIconView'");
  }

  @Override
  public void unbind() {
    TextColorsAdapter.TextColorViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorIconView = null;
  }
}
