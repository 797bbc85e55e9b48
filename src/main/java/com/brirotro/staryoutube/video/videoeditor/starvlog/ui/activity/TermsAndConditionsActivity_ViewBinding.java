/*
 * Binds the terms screen's root and ad container views into the activity's fields. The cancel
 * button and the terms and privacy links each get a click listener built with this binding and the
 * activity. The three views are kept so unbind can detach their listeners; unbind also nulls both
 * activity fields and may run once, throwing IllegalStateException on a repeat.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class TermsAndConditionsActivity_ViewBinding implements Unbinder {
    private TermsAndConditionsActivity target;

    private View cancelButton;
    private View termsButton;
    private View privacyButton;

    public TermsAndConditionsActivity_ViewBinding(TermsAndConditionsActivity target, View source) {
        this.target = target;

        target.rootView = ViewFinder.findViewAsType(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
        target.adLayout = ViewFinder.findViewAsType(source, R.id.terms_and_conds_ad_container, "field 'adLayout'", ViewGroup.class);
        View cancel = ViewFinder.findView(source, R.id.terms_and_conds_cancel_button, "method 'onClickCancel'");
        cancelButton = cancel;
        cancel.setOnClickListener(new TermsAndConditionsCancelListener(this, target));
        View terms = ViewFinder.findView(source, R.id.tvTermsTerms, "method 'onClickTermsOfUse'");
        termsButton = terms;
        terms.setOnClickListener(new TermsAndConditionsTermsClickListener(this, target));
        View privacy = ViewFinder.findView(source, R.id.tvTermsPrivacy, "method 'onClickPrivacyPolicy'");
        privacyButton = privacy;
        privacy.setOnClickListener(new TermsAndConditionsPrivacyClickListener(this, target));
    }

    @Override
    public void unbind() {
        // The local copy lets this.target be cleared before the views are released, so a second
        // unbind is caught by the check.
        TermsAndConditionsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.adLayout = null;

        cancelButton.setOnClickListener(null);
        cancelButton = null;
        termsButton.setOnClickListener(null);
        termsButton = null;
        privacyButton.setOnClickListener(null);
        privacyButton = null;
    }
}
