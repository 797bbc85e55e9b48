/*
 * Binds PlayVideoActivity's views from a layout root. Each looked-up view is assigned to the
 * matching activity field, and the done button gets a click listener built with this binding and
 * the activity. unbind nulls those fields, detaches the listener and may run only once; a second
 * call throws IllegalStateException.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class PlayVideoActivity_ViewBinding implements Unbinder {
    private PlayVideoActivity target;
    /**
     * Kept only so unbind can detach its click listener.
     */
    private View doneButton;

    public PlayVideoActivity_ViewBinding(PlayVideoActivity target, final View source) {
        this.target = target;

        target.playerContainer = ViewFinder.findViewAsType(source, R.id.play_video_player_container,
                "field 'playerContainer'",
                ViewGroup.class);
        target.fullscreenBarLayout = ViewFinder.findView(source, R.id.fullscreen_bar_layout, "field" +
                " 'fullscreenBarLayout'");
        target.fullscreenSeekBar = ViewFinder.findViewAsType(source,
                R.id.fullscreen_bar_duration_seek_bar,
                "field 'fullscreenSeekBar'",
                SeekBar.class);
        target.fullscreenTimeLeftTextView = ViewFinder.findViewAsType(source,
                R.id
                        .fullscreen_bar_time_left_text_view,
                "field " +
                        "'fullscreenTimeLeftTextView'",
                TextView.class);
        target.fullscreenTimeRightTextView = ViewFinder.findViewAsType(source,
                R
                        .id.fullscreen_bar_time_right_text_view, "field 'fullscreenTimeRightTextView'",
                TextView.class);
        View done = ViewFinder.findView(source, R.id.fullscreen_bar_done_button, "method 'onDoneClicked'");
        doneButton = done;
        done.setOnClickListener(new PlayDoneClickListener(this, target));
    }

    @Override
    public void unbind() {
        // Copied to a local so this.target can be cleared first, marking the binding as released
        // before the views are dropped.
        PlayVideoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.playerContainer = null;
        target.fullscreenBarLayout = null;
        target.fullscreenSeekBar = null;
        target.fullscreenTimeLeftTextView = null;
        target.fullscreenTimeRightTextView = null;

        doneButton.setOnClickListener(null);
        doneButton = null;
    }
}
