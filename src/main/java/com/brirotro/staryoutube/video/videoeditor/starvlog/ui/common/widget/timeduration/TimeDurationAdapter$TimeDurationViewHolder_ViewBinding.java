/*
 * Fills a duration item holder's two view fields from the inflated item view, and clears them
 * again on unbind. unbind drops its reference to the holder before clearing the fields, so a
 * second call hits the null check and throws IllegalStateException.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.timeduration;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class TimeDurationAdapter$TimeDurationViewHolder_ViewBinding implements Unbinder {
  private TimeDurationAdapter.TimeDurationViewHolder target;

  public TimeDurationAdapter$TimeDurationViewHolder_ViewBinding(TimeDurationAdapter.TimeDurationViewHolder target,
      View source) {
    this.target = target;

    target.itemLayout = ViewFinder.findRequiredView(source, R.id.time_duration_item_layout, "field 'itemLayout'");
    // The text view lookup also passes TextView.class, so the found view is returned as that type.
    target.itemTextView = ViewFinder.findRequiredViewAsType(source, R.id.time_duration_item_text_view, "field 'itemTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    TimeDurationAdapter.TimeDurationViewHolder target = this.target;
    // After the first unbind, target is null, which makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLayout = null;
    target.itemTextView = null;
  }
}
