/*
 * Forwards debounced clicks on the promo back button to PromoActivity.onBackButtonClicked, which
 * leaves through onBackPressed.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.promo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BackButtonListener extends DebouncingOnClickListener {

    final PromoActivity_ViewBinding binding;
    final PromoActivity activity;

    BackButtonListener(PromoActivity_ViewBinding binding, PromoActivity activity){
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onBackButtonClicked();
    }
}
