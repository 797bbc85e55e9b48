/*
 * Routes a click on the fade-in toggle to the activity's onFadeButtonClicked, passing the clicked
 * view so that its activated state flips; saving reads that state.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimmusic;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FadeInClickListener extends DebouncingOnClickListener {
    final TrimMusicActivity_ViewBinding binding;
    final TrimMusicActivity activity;

    FadeInClickListener(TrimMusicActivity_ViewBinding activity_ViewBinding, TrimMusicActivity activity) {
        binding = activity_ViewBinding;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onFadeButtonClicked(v);
    }
}
