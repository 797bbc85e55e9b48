/*
 * Binds PromoActivity's video view and five buttons from the inflated layout, and wires each
 * button to a debouncing listener that calls the matching activity method. unbind undoes this work
 * and may run only once.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.promo;

import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class PromoActivity_ViewBinding implements Unbinder {

    private PromoActivity target;

    private View backButton;
    private View doneButton;
    private View monthButton;
    private View yearButton;
    private View lifetimeButton;

    public PromoActivity_ViewBinding(PromoActivity target, View source) {
        this.target = target;

        target.videoView = ViewFinder.findRequiredViewAsType(source, R.id.promo_video_view, "field 'videoView'", VideoView.class);
        backButton = ViewFinder.findRequiredView(source, R.id.top_bar_back_button, "method 'onBackButtonClicked'");
        backButton.setOnClickListener(new BackButtonListener(this, target));

        // The top bar done button opens the terms, not a done action.
        doneButton = ViewFinder.findRequiredView(source, R.id.top_bar_done_button, "method 'onTermsButtonClicked'");
        doneButton.setOnClickListener(new TermsButtonListener(this, target));

        monthButton = ViewFinder.findRequiredView(source, R.id.promo_month_button, "method 'onMonthButtonClicked'");
        monthButton.setOnClickListener(new MonthButtonListener(this, target));

        yearButton = ViewFinder.findRequiredView(source, R.id.promo_year_button, "method 'onYearButtonClicked'");
        yearButton.setOnClickListener(new YearButtonListener(this, target));

        lifetimeButton = ViewFinder.findRequiredView(source, R.id.promo_lifetime_button, "method 'onLifetimeButtonClicked'");
        lifetimeButton.setOnClickListener(new LifetimeButtonListener(this, target));

    }

    @Override
    public void unbind() {
        PromoActivity target = this.target;
        // target is cleared first, so a second call to unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoView = null;

        // Removing each listener drops the view's reference to that listener, which holds the
        // activity.
        backButton.setOnClickListener(null);
        backButton = null;

        doneButton.setOnClickListener(null);
        doneButton = null;

        monthButton.setOnClickListener(null);
        monthButton = null;

        yearButton.setOnClickListener(null);
        yearButton = null;

        lifetimeButton.setOnClickListener(null);
        lifetimeButton = null;

    }
}
