/*
 * Connects SoundPickerActivity's view fields and click handlers to the inflated layout, and undoes
 * that on unbind. The constructor fills three view fields on the activity and attaches debounced
 * listeners for the file picker, cancel and done views, each calling the matching activity method;
 * the file picker view is both an activity field and kept here. unbind may run once: a second call
 * throws IllegalStateException.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.soundpicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class SoundPickerActivity_ViewBinding implements Unbinder {
    private SoundPickerActivity target;

    /**
     * Kept here so unbind can remove their listeners; filePickerView is the same view as
     * target.filePickerButton.
     */
    private View filePickerView;
    private View cancelButton;
    private View doneButton;

    public SoundPickerActivity_ViewBinding(SoundPickerActivity target, View source) {
        this.target = target;

        target.mRootView = ViewFinder.findRequiredViewAsType(source, R.id.rootView, "field 'mRootView'", ViewGroup.class);
        target.adLayout = ViewFinder.findRequiredViewAsType(source, R.id.sound_picker_ad_container, "field 'adLayout'", ViewGroup.class);
        target.mExpListView = ViewFinder.findRequiredViewAsType(source, R.id.sound_picker_expandable_list_view, "field 'mExpListView'", ExpandableListView.class);

        View view;
        view = ViewFinder.findRequiredView(source, R.id.sound_picker_file_picker_layout, "field 'filePickerButton' and method 'onFilepickerClick'");
        target.filePickerButton = view;
        filePickerView = view;
        view.setOnClickListener(new FilePickerClickListener(this, target));

        view = ViewFinder.findRequiredView(source, R.id.top_bar_cancel_button, "method 'onClickCancel'");
        cancelButton = view;
        view.setOnClickListener(new CancelClickListener(this, target));

        view = ViewFinder.findRequiredView(source, R.id.top_bar_done_button, "method 'onClickDone'");
        doneButton = view;
        view.setOnClickListener(new DoneClickListener(this, target));
    }

    @Override
    public void unbind() {
        SoundPickerActivity target = this.target;
        // Clearing target right after this check is what makes a second unbind call fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.adLayout = null;
        target.mExpListView = null;
        target.filePickerButton = null;

        filePickerView.setOnClickListener(null);
        filePickerView = null;
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        doneButton.setOnClickListener(null);
        doneButton = null;
    }
}
