/*
 * Attaches click listeners to the share screen's top-bar cancel and done buttons, each built with
 * this binding and the target. The buttons are kept so unbind can detach them; unbind works once
 * and throws IllegalStateException on a repeat.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class SnapchatShareToActivity_ViewBinding implements Unbinder {
    private SnapchatShareToActivity target;

    private View cancelButton;
    private View doneButton;

    public SnapchatShareToActivity_ViewBinding(SnapchatShareToActivity target, View source) {
        this.target = target;

        View cancel =
                ViewFinder.findView(source, R.id.top_bar_cancel_button, "method 'onClickCancel'");
        cancelButton = cancel;
        cancel.setOnClickListener(new CancelClickListener(this, target));
        View done = ViewFinder.findView(source, R.id.top_bar_done_button, "method 'onClickDone'");
        doneButton = done;
        done.setOnClickListener(new DoneClickListener(this, target));
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the listeners are removed, so a second unbind fails at the check above.
        target = null;


        cancelButton.setOnClickListener(null);
        cancelButton = null;
        doneButton.setOnClickListener(null);
        doneButton = null;
    }
}
