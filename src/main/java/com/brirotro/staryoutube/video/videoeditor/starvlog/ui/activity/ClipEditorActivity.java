/*
 * Base activity for clip editors that keeps the clip id, start time and seek bar position across
 * activity recreation. Subclasses pass the saved bundle to restoreState. onSaveInstanceState
 * writes the three values only when clipId is positive.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.os.Bundle;

public abstract class ClipEditorActivity extends AppBaseActivity
{
    protected int clipId;
    protected int startTime;
    protected int seekBarX;

    protected void restoreState(Bundle state)
    {
        // The bundle is null on a first launch, which leaves all three fields at 0.
        if (state != null) {
            clipId = state.getInt("clip_id");
            startTime = state.getInt("start_time");
            seekBarX = state.getInt("seekbar_current_x");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // With clipId 0 or below nothing is written, so a later restore reads 0 for all three from
        // getInt's default.
        if (clipId > 0) {
            outState.putInt("clip_id", clipId);
            outState.putInt("start_time", startTime);
            outState.putInt("seekbar_current_x", seekBarX);
        }
        super.onSaveInstanceState(outState);
    }

}
