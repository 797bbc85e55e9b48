/*
 * Connects the photo bar layout to the fragment: the duration text and seek bar are bound by type,
 * the done button is stored in a field and gets a PhotoBarDoneClickListener, and the cancel button
 * only gets a PhotoBarCancelClickListener. unbind reverses all of this and throws if called twice.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class PhotoBarFragment_ViewBinding implements Unbinder {
    private PhotoBarFragment target;

    private View doneButtonView;
    private View cancelButtonView;

    public PhotoBarFragment_ViewBinding(PhotoBarFragment target, View source) {
        this.target = target;

        target.mDurationText = ViewFinder.findRequiredViewAsType(source, R.id.tvPhotoDurationText, "field 'mDurationText'", TextView.class);
        target.mPhotoDurationSeekBar = ViewFinder.findRequiredViewAsType(source, R.id.sbPhotoDuration, "field 'mPhotoDurationSeekBar'", SeekBar.class);
        target.doneButton = ViewFinder.findRequiredView(source, R.id.duration_bar_done_button,
                "field 'doneButton' and method 'onClickDone'");
        // The done view is also held here so unbind can detach its listener after the fragment
        // field is cleared.
        doneButtonView = target.doneButton;
        doneButtonView.setOnClickListener(new PhotoBarDoneClickListener(this, target));
        // Cancel has no fragment field, so this reference is the only one kept for unbind.
        cancelButtonView = ViewFinder.findRequiredView(source, R.id.duration_bar_cancel_button, "method 'onClickCancel'");
        cancelButtonView.setOnClickListener(new PhotoBarCancelClickListener(this, target));
    }

    @Override
    public void unbind() {
        PhotoBarFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDurationText = null;
        target.mPhotoDurationSeekBar = null;
        target.doneButton = null;

        // Removing the listeners ends the views' references to this binding and the fragment.
        doneButtonView.setOnClickListener(null);
        doneButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
    }
}
