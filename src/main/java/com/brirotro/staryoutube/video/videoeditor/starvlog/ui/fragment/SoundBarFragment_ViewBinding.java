/*
 * Connects the sound bar layout to the fragment: the volume seek bar is bound as a field, the done
 * button is bound as an ImageView and gets a SoundBarDoneClickListener, and the cancel button only
 * gets a SoundBarCancelClickListener. unbind clears the fields and detaches both listeners, and
 * throws if called twice.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class SoundBarFragment_ViewBinding implements Unbinder {
    private SoundBarFragment target;

    private View doneButtonView;
    private View cancelButtonView;

    public SoundBarFragment_ViewBinding(SoundBarFragment target, View source) {
        this.target = target;

        target.mVolumeSeekBar = ViewFinder.findRequiredViewAsType(source, R.id.sbSoundBarVolume, "field 'mVolumeSeekBar'", SeekBar.class);
        // The done view is found once, then cast to ImageView for the field, while the untyped
        // view is kept for unbind.
        View view = ViewFinder.findRequiredView(source, R.id.sound_bar_done_button,
                "field 'doneButton' and method 'onClickDone'");
        target.doneButton = ViewFinder.castView(view, R.id.sound_bar_done_button, "field 'doneButton'",
                ImageView.class);
        doneButtonView = view;
        doneButtonView.setOnClickListener(new SoundBarDoneClickListener(this, target));
        cancelButtonView = ViewFinder.findRequiredView(source, R.id.sound_bar_cancel_button, "method 'onClickCancel'");
        cancelButtonView.setOnClickListener(new SoundBarCancelClickListener(this, target));
    }

    @Override
    public void unbind() {
        SoundBarFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVolumeSeekBar = null;
        target.doneButton = null;

        // Removing the listeners ends the views' references to this binding and the fragment.
        doneButtonView.setOnClickListener(null);
        doneButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
    }
}
