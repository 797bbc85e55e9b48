/*
 * Binds AdjustVideoFilterFragment to its inflated layout. The constructor looks up the title, the
 * strength text and the seek bar by id, then wires the cancel and done buttons to click listeners.
 * unbind() reverses all of that. The description strings passed to ViewFinder name the field or
 * method each lookup serves.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class AdjustVideoFilterFragment_ViewBinding implements Unbinder {
    private AdjustVideoFilterFragment target;

    private View cancelButton;
    private View doneButton;

    public AdjustVideoFilterFragment_ViewBinding(AdjustVideoFilterFragment target, View source) {
        this.target = target;

        target.titleTextView = ViewFinder.findViewAsType(source, R.id.tvTitleBarTitle, "field 'titleTextView'", TextView.class);
        target.strengthTextView = ViewFinder.findViewAsType(source, R.id.adjust_video_filter_strength_text_view, "field 'strengthTextView'", TextView.class);
        target.strengthSeekBar = ViewFinder.findViewAsType(source, R.id.adjust_video_filter_seekbar, "field 'strengthSeekBar'", SeekBar.class);

        cancelButton = ViewFinder.findView(source, R.id.adjust_video_filter_cancel_button, "method 'onClickCancel'");
        cancelButton.setOnClickListener(new CancelClickListener(this, target));

        doneButton = ViewFinder.findView(source, R.id.adjust_video_filter_done_button, "method 'onClickDone'");
        doneButton.setOnClickListener(new DoneClickListener(this, target));
    }

    @Override
    public void unbind() {
        // unbind() may run only once. The target is copied into a local and the field is nulled
        // first, so a second call throws IllegalStateException.
        AdjustVideoFilterFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleTextView = null;
        target.strengthTextView = null;
        target.strengthSeekBar = null;

        // Each click listener is removed before the button reference is dropped, so the views no
        // longer hold listeners that reference the fragment.
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        doneButton.setOnClickListener(null);
        doneButton = null;
    }
}
