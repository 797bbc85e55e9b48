/*
 * Forwards a tap on its view to the edit screen's next-step handler; ButterKnife's debouncing base
 * drops rapid repeat taps, so doClick runs once for each accepted click.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class NextClickListener extends DebouncingOnClickListener {

    final EditVideoActivity_ViewBinding binding;
    final EditVideoActivity activity;

    NextClickListener(EditVideoActivity_ViewBinding binding, EditVideoActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onNextButtonClicked();
    }
}
