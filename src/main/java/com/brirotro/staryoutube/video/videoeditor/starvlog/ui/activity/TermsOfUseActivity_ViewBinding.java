/*
 * Finds TermsOfUseActivity's WebView, title and cancel button in an inflated view tree and wires
 * the button to a debounced listener that calls onClickCancel. unbind reverses this by clearing
 * the activity's view fields and the button listener. Because target is then null, a second unbind
 * throws IllegalStateException.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class TermsOfUseActivity_ViewBinding implements Unbinder {

    private TermsOfUseActivity target;

    private View cancelButtonView;

    public TermsOfUseActivity_ViewBinding(final TermsOfUseActivity target, View source) {
        this.target = target;

        View view;
        target.mPrivacyText = ViewFinder.findViewAsType(source, R.id.wvTermsText, "field 'mPrivacyText'", WebView.class);
        target.mTitle = ViewFinder.findViewAsType(source, R.id.tvTitle, "field 'mTitle'", TextView.class);
        view = ViewFinder.findView(source, R.id.terms_of_use_cancel_button, "method 'onClickCancel'");
        // The button is kept only so unbind can detach its listener.
        cancelButtonView = view;
        view.setOnClickListener(new TermsOfUseCancelListener(this,target));
    }

    @Override
    public void unbind() {
        TermsOfUseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPrivacyText = null;
        target.mTitle = null;

        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
    }
}
