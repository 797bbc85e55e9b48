/*
 * Routes a click on the done button to the trim activity's onClickDone, which saves the chosen
 * offsets and fade flags and then finishes with a result.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimmusic;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DoneClickListener extends DebouncingOnClickListener {
    final TrimMusicActivity_ViewBinding binding;
    final TrimMusicActivity activity;

    DoneClickListener(TrimMusicActivity_ViewBinding activity_ViewBinding, TrimMusicActivity activity) {
        binding = activity_ViewBinding;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onClickDone();
    }
}
