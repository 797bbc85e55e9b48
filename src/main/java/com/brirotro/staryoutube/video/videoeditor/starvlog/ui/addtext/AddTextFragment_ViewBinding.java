/*
 * Connects AddTextFragment to its layout. It looks up each view by id, stores it in the fragment's
 * package-private fields, and attaches seven click listeners that call the fragment's handlers.
 * Every view is required. unbind undoes all of this in reverse: it sets the fragment's view fields
 * to null, removes the listeners, and may be called only once.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.addtext;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline.TrimTimelineView;

import unnamed.ViewFinder;

public class AddTextFragment_ViewBinding implements Unbinder {
  private AddTextFragment target;

  /**
   * The binding keeps its own references to the clickable views, so unbind can remove their
   * listeners even after the fragment's fields are set to null. The settings, cancel and done
   * buttons are kept only here.
   */
  private View editStyleButtonView;
  private View editDurationButtonView;
  private View outlineButtonView;
  private View fadeButtonView;
  private View textSettingsButtonView;
  private View cancelButtonView;
  private View doneButtonView;

  public AddTextFragment_ViewBinding(final AddTextFragment target, View source) {
    this.target = target;

    View view;
    // The third argument is a text that describes what the lookup is for.
    target.timelinePlaceholderView = ViewFinder.findRequiredView(source, R.id.add_text_timeline_placeholder, "field 'timelinePlaceholderView'");
    target.editStyleLayout = ViewFinder.findRequiredView(source, R.id.add_text_style_layout, "field 'editStyleLayout'");
    target.editDurationLayout = ViewFinder.findRequiredView(source, R.id.add_text_duration_layout, "field 'editDurationLayout'");
    view = ViewFinder.findRequiredView(source, R.id.add_text_edit_style_button, "field 'editStyleButton' and method 'onClickEditStyleButton'");
    target.editStyleButton = view;
    editStyleButtonView = view;
    view.setOnClickListener(new EditStyleClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.add_text_edit_duration_button, "field 'editDurationButton' and method 'onClickEditDurationButton'");
    target.editDurationButton = view;
    editDurationButtonView = view;
    view.setOnClickListener(new EditDurationClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.add_text_outline_button, "field 'outlineButton' and method 'onClickStyleOutline'");
    target.outlineButton = view;
    outlineButtonView = view;
    view.setOnClickListener(new OutlineClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.add_text_fade_button, "field 'fadeButton' and method 'onClickStyleFade'");
    target.fadeButton = view;
    fadeButtonView = view;
    view.setOnClickListener(new FadeClickListener(this, target));
    // This button has only a click handler and no field in the fragment.
    view = ViewFinder.findRequiredView(source, R.id.add_text_settings_button, "method 'onClickTextSettings'");
    textSettingsButtonView = view;
    view.setOnClickListener(new TextSettingsClickListener(this, target));
    target.trimTimelineView = ViewFinder.findRequiredViewAsType(source, R.id.add_text_trim_timeline_view, "field 'trimTimelineView'", TrimTimelineView.class);
    target.startTrimTimeTextView = ViewFinder.findRequiredViewAsType(source, R.id.add_text_start_trim_text_view, "field 'startTrimTimeTextView'", TextView.class);
    target.endTrimTimeTextView = ViewFinder.findRequiredViewAsType(source, R.id.add_text_end_trim_text_view, "field 'endTrimTimeTextView'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.add_text_cancel_button, "method 'onClickCancel'");
    cancelButtonView = view;
    view.setOnClickListener(new CancelClickListener(this, target));
    view = ViewFinder.findRequiredView(source, R.id.add_text_done_button, "method 'onClickDone'");
    doneButtonView = view;
    view.setOnClickListener(new DoneClickListener(this, target));
  }

  @Override
  public void unbind() {
    AddTextFragment target = this.target;
    // A second call to unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // target is set to null before the fields are cleared, so the check above also catches a
    // repeated call.
    this.target = null;

    target.timelinePlaceholderView = null;
    target.editStyleLayout = null;
    target.editDurationLayout = null;
    target.editStyleButton = null;
    target.editDurationButton = null;
    target.outlineButton = null;
    target.fadeButton = null;
    target.trimTimelineView = null;
    target.startTrimTimeTextView = null;
    target.endTrimTimeTextView = null;

    // Removing each listener releases its reference to the fragment.
    editStyleButtonView.setOnClickListener(null);
    editStyleButtonView = null;
    editDurationButtonView.setOnClickListener(null);
    editDurationButtonView = null;
    outlineButtonView.setOnClickListener(null);
    outlineButtonView = null;
    fadeButtonView.setOnClickListener(null);
    fadeButtonView = null;
    textSettingsButtonView.setOnClickListener(null);
    textSettingsButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
  }
}
