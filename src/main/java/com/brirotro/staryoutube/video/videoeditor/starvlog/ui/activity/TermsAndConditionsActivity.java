/*
 * Terms and conditions screen with three actions. Cancel goes through performBackPress, one link
 * opens the privacy policy, and the other opens the terms-of-use page with a localized title
 * through the navigator. isLowDiskCheckEnabled returns false for this screen.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.EditNavigator;
import unnamed.Logger;

public class TermsAndConditionsActivity extends AppBaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, TermsAndConditionsActivity.class);
    }

    ViewGroup rootView;
    ViewGroup adLayout;

    void onClickCancel() {
        performBackPress();
    }

    void onClickPrivacyPolicy() {
        EditNavigator.openPrivacyPolicy(this);
    }

    void onClickTermsOfUse() {
        String title = getString(R.string.terms_and_conds_terms_of_use);

        // The page is passed as a bare file name with the title; how it is resolved is left to the
        // navigator.
        EditNavigator.openWebPage(this, title, "termsofUsePaca.html");
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_terms_and_conditions);
        ButterKnife.bind(this);
        Logger.logInfo("Open TermsAndConditions page");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (adLayout != null) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adLayout != null) {
        }
    }

    @Override
    public boolean isLowDiskCheckEnabled() {
        return false;
    }
}
