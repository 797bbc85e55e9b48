/*
 * Runnable posted by the keyboard listener after its layout request; it adds the given global
 * layout listener back to the subtitle screen's root view.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.ViewTreeObserver;

class LayoutListenerPoster implements Runnable {
    final KeyboardLayoutListener owner;
    final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    LayoutListenerPoster(KeyboardLayoutListener owner, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        this.owner = owner;
        this.layoutListener = layoutListener;
    }

    @Override
    public void run() {
        owner.activity.mRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
