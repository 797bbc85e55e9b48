/*
 * Wires the trim screen's layout to TrimMusicActivity. The constructor looks up each view by id in
 * the given root, stores it in the activity's fields and attaches click listeners that forward to
 * the matching activity methods. The views that get listeners are kept so that unbind can detach
 * them and clear the activity fields it filled. The description strings passed to ViewFinder name
 * the field or method each view is for.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimmusic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class TrimMusicActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private TrimMusicActivity activity;

    /**
     * Kept only so that unbind can remove their listeners.
     */
    private View fadeInView;
    private View fadeOutView;
    private View playView;
    private View cancelView;
    private View doneView;

    /**
     * Searches only the root view passed in, so that view must already contain the trim layout.
     */
    public TrimMusicActivity_ViewBinding(TrimMusicActivity activity, View view) {
        this.activity = activity;
        activity.mStartMusicView = ViewFinder.findRequiredViewAsType(view, R.id.start_audio_view, "field 'mStartMusicView'", TrimAudioWaveView.class);
        activity.mStopMusicView = ViewFinder.findRequiredViewAsType(view, R.id.end_audio_view, "field 'mStopMusicView'", TrimAudioWaveView.class);
        activity.mStartTimeTV = ViewFinder.findRequiredViewAsType(view, R.id.start_time_tv, "field 'mStartTimeTV'", TextView.class);
        activity.mStopTimeTV = ViewFinder.findRequiredViewAsType(view, R.id.stop_time_tv, "field 'mStopTimeTV'", TextView.class);
        // The fade and play buttons are first found as plain views and then cast, because the same
        // view both fills a field and gets a listener.
        View fadeInButtonView = ViewFinder.findRequiredView(view, R.id.fade_in_toggle_button, "field 'fadeInButton' and method 'onFadeButtonClicked'");
        activity.fadeInButton = ViewFinder.castView(fadeInButtonView, R.id.fade_in_toggle_button, "field 'fadeInButton'", TextView.class);
        fadeInView = fadeInButtonView;
        fadeInButtonView.setOnClickListener(new FadeInClickListener(this, activity));
        View fadeOutButtonView = ViewFinder.findRequiredView(view, R.id.fade_out_toggle_button, "field 'fadeOutButton' and method 'onFadeButtonClicked'");
        activity.fadeOutButton = ViewFinder.castView(fadeOutButtonView, R.id.fade_out_toggle_button, "field 'fadeOutButton'", TextView.class);
        fadeOutView = fadeOutButtonView;
        fadeOutButtonView.setOnClickListener(new FadeOutClickListener(this, activity));
        View playButtonView = ViewFinder.findRequiredView(view, R.id.trim_music_play_button, "field 'mPlayButton' and method 'onPlayButtonClicked'");
        activity.mPlayButton = ViewFinder.castView(playButtonView, R.id.trim_music_play_button, "field 'mPlayButton'", ImageButton.class);
        playView = playButtonView;
        playButtonView.setOnClickListener(new PlayClickListener(this, activity));
        // The ad container gets no listener, so unbind clears its field but has nothing to detach.
        activity.adLayout = ViewFinder.findRequiredViewAsType(view, R.id.trim_music_ad_layout, "field 'adLayout'", ViewGroup.class);
        // Cancel and done fill no field; they only forward clicks.
        View cancelButtonView = ViewFinder.findRequiredView(view, R.id.top_bar_cancel_button, "method 'onClickCancel'");
        cancelView = cancelButtonView;
        cancelButtonView.setOnClickListener(new CancelClickListener(this, activity));
        View doneButtonView = ViewFinder.findRequiredView(view, R.id.top_bar_done_button, "method 'onClickDone'");
        doneView = doneButtonView;
        doneButtonView.setOnClickListener(new DoneClickListener(this, activity));
    }

    @Override
    public void unbind() {
        // Reading and clearing the reference first makes a repeated unbind throw instead of
        // touching views that are already cleared.
        TrimMusicActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.mStartMusicView = null;
        activity.mStopMusicView = null;
        activity.mStartTimeTV = null;
        activity.mStopTimeTV = null;
        activity.fadeInButton = null;
        activity.fadeOutButton = null;
        activity.mPlayButton = null;
        activity.adLayout = null;
        // Detaching lets the views drop listeners that hold the activity.
        fadeInView.setOnClickListener(null);
        fadeInView = null;
        fadeOutView.setOnClickListener(null);
        fadeOutView = null;
        playView.setOnClickListener(null);
        playView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
