/*
 * Routes a click on the cancel button to the trim activity's onClickCancel, which discards the
 * trim and finishes. The ButterKnife base class filters rapid repeat clicks before doClick runs.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimmusic;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
    final TrimMusicActivity_ViewBinding binding;
    final TrimMusicActivity activity;

    CancelClickListener(TrimMusicActivity_ViewBinding activity_ViewBinding, TrimMusicActivity activity) {
        binding = activity_ViewBinding;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onClickCancel();
    }
}
