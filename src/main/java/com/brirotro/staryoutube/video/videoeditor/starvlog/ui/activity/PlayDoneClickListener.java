/*
 * Click handler for the play screen's done button that forwards to onDoneClicked. Its debouncing
 * base class ignores repeat clicks within the same frame, so a double tap triggers done once.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlayDoneClickListener extends DebouncingOnClickListener {
    final PlayVideoActivity_ViewBinding binding;
    final PlayVideoActivity activity;

    PlayDoneClickListener(PlayVideoActivity_ViewBinding binding, PlayVideoActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onDoneClicked();
    }
}
