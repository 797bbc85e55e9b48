package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the editor's panels, which slide in from the bottom of the screen.
 */
public class BaseFragment extends Fragment {

    /**
     * How far a panel travels when it slides in or out: the height of the screen.
     */
    protected float getSlideDistance() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    protected float getTranslationOffset() {
        return getSlideDistance();
    }

    /**
     * Closes this page: the last step of its host's back stack is undone.
     */
    protected void popFragment() {
        getFragmentManager().popBackStack();
    }
}
