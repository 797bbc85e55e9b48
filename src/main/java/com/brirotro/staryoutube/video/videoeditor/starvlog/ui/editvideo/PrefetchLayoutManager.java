package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import unnamed.MediaUtils;

public class PrefetchLayoutManager extends LinearLayoutManager {
    /**
     * Fixed at 2000 dp, converted to pixels when the manager is created, so views this far off
     * screen get laid out ahead.
     */
    private int prefetchDistance = MediaUtils.dpToPx(2000);

    private  Context context;

    public PrefetchLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context; // save the context

    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // extra layout space beyond what's visible, so that views within
        // the prefetch distance are laid out as well
        return prefetchDistance;
    }
}
