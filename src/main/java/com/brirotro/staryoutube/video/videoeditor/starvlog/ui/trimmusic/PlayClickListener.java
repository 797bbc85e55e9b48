/*
 * Routes a click on the play button to the activity's onPlayButtonClicked, passing the button
 * itself, whose activated state decides between pausing and playing from the start cut line.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimmusic;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlayClickListener extends DebouncingOnClickListener {
    final TrimMusicActivity_ViewBinding binding;
    final TrimMusicActivity activity;

    PlayClickListener(TrimMusicActivity_ViewBinding activity_ViewBinding, TrimMusicActivity activity) {
        binding = activity_ViewBinding;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onPlayButtonClicked(v);
    }
}
