/*
 * Fills FontsAdapter.FontsViewHolder's single text field from its row view when ButterKnife.bind
 * runs in the holder's constructor, and clears the field in unbind.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class FontsAdapter$FontsViewHolder_ViewBinding implements Unbinder {
  private FontsAdapter.FontsViewHolder target;

  public FontsAdapter$FontsViewHolder_ViewBinding(FontsAdapter.FontsViewHolder target,
      View source) {
    this.target = target;

    target.fontTextView = ViewFinder.findRequiredViewAsType(source, R.id.tvFontText, "field 'fontTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    FontsAdapter.FontsViewHolder target = this.target;
    // After the first unbind the target is null, so a repeated call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fontTextView = null;
  }
}
