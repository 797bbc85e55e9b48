/*
 * Forwards a debounced click on the style screen's author button to
 * ChooseStyleActivity.onAuthorButtonClicked(). Clicks that the debouncing base class filters out
 * never reach doClick().
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AuthorButtonListener extends DebouncingOnClickListener {
    final ChooseStyleActivity_ViewBinding binding;
    final ChooseStyleActivity activity;

    AuthorButtonListener(ChooseStyleActivity_ViewBinding binding, ChooseStyleActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onAuthorButtonClicked();
    }
}
