/*
 * Binds GifExportSettingsActivity's views by hand. The constructor looks up ten views under the
 * given root by id, casts each to its declared type and assigns it to the activity's
 * package-visible field. It then wires the cancel and done buttons to listeners meant for
 * onClickCancel and onClickDone, as their description strings state. unbind undoes all of this
 * once: it nulls every field it set and detaches both click listeners.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline.TrimVideoTimelineView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.GifPreviewPlayer;

import unnamed.ViewFinder;

public class GifExportSettingsActivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until the first unbind, so it also serves as the already-unbound
     * flag.
     */
    private GifExportSettingsActivity activity;

    /**
     * Cancel and done are held only here, not on the activity, so that unbind can reach them.
     */
    private View cancelButton;
    private View doneButton;

    public GifExportSettingsActivity_ViewBinding(GifExportSettingsActivity activity, View view) {
        this.activity = activity;

        activity.rootView = ViewFinder.findRequiredViewAsType(view, R.id.rootView, "field 'rootView'", ViewGroup.class);
        // adViewGroup is bound to the timeline placeholder id, not to a separate ad container.
        activity.adViewGroup = ViewFinder.findRequiredViewAsType(view, R.id.speed_video_timeline_placeholder, "field 'adViewGroup'", ViewGroup.class);
        activity.adjustSpeedSeekBar = ViewFinder.findRequiredViewAsType(view, R.id.sbAdjustSpeed, "field 'adjustSpeedSeekBar'", SeekBar.class);
        activity.speedTextView = ViewFinder.findRequiredViewAsType(view, R.id.gif_export_speed_text_view, "field 'speedTextView'", TextView.class);
        activity.trimView = ViewFinder.findRequiredViewAsType(view, R.id.speed_video_timeline_view, "field 'trimView'", TrimVideoTimelineView.class);
        activity.trimCaptionLeftTextView = ViewFinder.findRequiredViewAsType(view, R.id.trim_caption_left, "field 'trimCaptionLeftTextView'", TextView.class);
        activity.trimCaptionCenterTextView = ViewFinder.findRequiredViewAsType(view, R.id.trim_caption_center, "field 'trimCaptionCenterTextView'", TextView.class);
        activity.trimCaptionRightTextView = ViewFinder.findRequiredViewAsType(view, R.id.trim_caption_right, "field 'trimCaptionRightTextView'", TextView.class);
        // Bound as a TextView. The activity attaches its boomerang click listener itself in
        // onCreate.
        activity.boomerangSwitchButton = ViewFinder.findRequiredViewAsType(view, R.id.boomerang_switch, "field 'boomerangSwitchButton'", TextView.class);
        activity.gifPreviewPlayer = ViewFinder.findRequiredViewAsType(view, R.id.fl_gif_player, "field 'gifPreviewPlayer'", GifPreviewPlayer.class);

        View galleryCancelButton = ViewFinder.findRequiredView(view, R.id.gif_export_cancel_button, "method 'onClickCancel'");
        cancelButton = galleryCancelButton;
        // The listener receives both this binding and the activity.
        galleryCancelButton.setOnClickListener(new GifCancelClickListener(this, activity));

        View galleryDoneButton = ViewFinder.findRequiredView(view, R.id.gif_export_done_button, "method 'onClickDone'");
        doneButton = galleryDoneButton;
        galleryDoneButton.setOnClickListener(new GifDoneClickListener(this, activity));
    }

    @Override
    public void unbind() {
        GifExportSettingsActivity target = activity;
        // Throws on a second call rather than nulling fields of an activity it no longer tracks.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        target.rootView = null;
        target.adViewGroup = null;
        target.adjustSpeedSeekBar = null;
        target.speedTextView = null;
        target.trimView = null;
        target.trimCaptionLeftTextView = null;
        target.trimCaptionCenterTextView = null;
        target.trimCaptionRightTextView = null;
        target.boomerangSwitchButton = null;
        target.gifPreviewPlayer = null;

        // Detaching the listeners releases their references to the activity and to this binding.
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        doneButton.setOnClickListener(null);
        doneButton = null;
    }
}
