/*
 * On a debounced click, it starts the yearly purchase through PromoActivity, which ignores the
 * click once its billing object has been released.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.promo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class YearButtonListener extends DebouncingOnClickListener {

    final PromoActivity_ViewBinding binding;
    final PromoActivity activity;

    YearButtonListener(PromoActivity_ViewBinding binding, PromoActivity activity){
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onYearButtonClicked();
    }
}
