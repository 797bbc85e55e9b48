/*
 * Forwards a click on its view to the activity's onBackToEditClicked. The debouncing base class
 * calls doClick and drops quick repeat clicks.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BackToEditClickListener extends DebouncingOnClickListener {
    /**
     * Held but never read here; only the activity is used.
     */
    final ChooseStyleActivity_ViewBinding binding;
    final ChooseStyleActivity activity;

    BackToEditClickListener(ChooseStyleActivity_ViewBinding binding, ChooseStyleActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onBackToEditClicked();
    }
}
