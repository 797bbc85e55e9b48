/*
 * Resizes the subtitle screen's root view to the area the soft keyboard leaves visible. It shows
 * the font and colour lists only while the keyboard takes up a noticeable share of the screen. On
 * each layout pass the listener removes itself, sets the new height on the root's captured layout
 * parameters and requests layout. It then posts a task that registers it again, so the layout it
 * triggers is not handled while it is removed.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SubtitleSettingsActivity activity;
    final FrameLayout.LayoutParams layoutParams;
    /**
     * Reused on every call to receive the window's visible display frame.
     */
    private final Rect visibleFrame;

    KeyboardLayoutListener(SubtitleSettingsActivity activity, FrameLayout.LayoutParams layoutParams) {
        this.activity = activity;
        this.layoutParams = layoutParams;
        visibleFrame = new Rect();
    }

    @Override
    public void onGlobalLayout() {
        activity.mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int availableHeight = activity.mRootView.getRootView().getHeight();
        activity.mRootView.getWindowVisibleDisplayFrame(visibleFrame);
        // Height hidden by the keyboard and other decor: a 2000-pixel root with a visible frame
        // from 50 to 1250 gives 2000 + 50 - 1250 = 800.
        int heightDiff = availableHeight + visibleFrame.top - visibleFrame.bottom;

        // keyboard is visible
        if (heightDiff > (int) (0.1 * availableHeight)) {
            // More than 10% hidden counts as keyboard open: 800 > 200, so the root shrinks to 2000
            // - 800 = 1200 and the pickers appear.
            layoutParams.height = availableHeight - heightDiff;
            activity.mColorsRecyclerView.setVisibility(View.VISIBLE);
            activity.mFontsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            layoutParams.height = availableHeight;
            activity.mColorsRecyclerView.setVisibility(View.GONE);
            activity.mFontsRecyclerView.setVisibility(View.GONE);
        }

        // Needed for the height just written into the shared layout parameters to take effect.
        activity.mRootView.requestLayout();

        activity.mRootView.post(new LayoutListenerPoster(this, this));
    }
}
