/*
 * Binds the subtitle editor's views from a layout root into the activity's fields, among them the
 * root view whose height the keyboard listener changes. It attaches click listeners, each built
 * with this binding and the activity, to the cancel and done buttons. The activity's setup reads
 * these fields, so they must be assigned before it runs. unbind nulls the fields and detaches the
 * listeners; it works once and throws IllegalStateException on a second call.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class SubtitleSettingsActivity_ViewBinding implements Unbinder {
    private SubtitleSettingsActivity target;

    /**
     * Kept only so unbind can remove their listeners.
     */
    private View cancelButton;
    private View doneButton;

    public SubtitleSettingsActivity_ViewBinding(SubtitleSettingsActivity target, View source) {
        this.target = target;

        target.mSubtitleEditText = ViewFinder.findViewAsType(source, R.id.text_settings_dialog_edit_text, "field 'mSubtitleEditText'", EditText.class);
        target.mImageViewClearFieldTitle = ViewFinder.findView(source, R.id.text_settings_dialog_clear_button, "field 'mImageViewClearFieldTitle'");
        target.mFontsRecyclerView = ViewFinder.findViewAsType(source, R.id.rvSubtitleFonts, "field 'mFontsRecyclerView'", RecyclerView.class);
        target.mColorsRecyclerView = ViewFinder.findViewAsType(source, R.id.rvSubtitleColors, "field 'mColorsRecyclerView'", RecyclerView.class);
        target.mRootView = ViewFinder.findView(source, R.id.root_subtitle_settings, "field 'mRootView'");
        View cancel = ViewFinder.findView(source, R.id.text_settings_dialog_cancel_button, "method 'onClickCancelButton'");
        cancelButton = cancel;
        cancel.setOnClickListener(new SubtitleCancelClickListener(this, target));
        View done = ViewFinder.findView(source, R.id.text_settings_dialog_done_button, "method 'onClickDoneButton'");
        doneButton = done;
        done.setOnClickListener(new SubtitleDoneClickListener(this, target));
    }

    @Override
    public void unbind() {
        // The local copy lets this.target be cleared first, so a repeated call is caught by the
        // check.
        SubtitleSettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSubtitleEditText = null;
        target.mImageViewClearFieldTitle = null;
        target.mFontsRecyclerView = null;
        target.mColorsRecyclerView = null;
        target.mRootView = null;

        cancelButton.setOnClickListener(null);
        cancelButton = null;

        doneButton.setOnClickListener(null);
        doneButton = null;
    }
}
