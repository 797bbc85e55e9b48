/*
 * On a debounced click, it opens the terms document through PromoActivity;
 * PromoActivity_ViewBinding attaches it to the top bar done button.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.promo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TermsButtonListener extends DebouncingOnClickListener {

    final PromoActivity_ViewBinding binding;
    final PromoActivity activity;

    TermsButtonListener(PromoActivity_ViewBinding binding, PromoActivity activity){
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onTermsButtonClicked();
    }
}
