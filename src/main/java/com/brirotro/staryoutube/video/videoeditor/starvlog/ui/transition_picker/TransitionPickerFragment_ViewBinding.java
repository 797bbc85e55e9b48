/*
 * Binds the picker fragment's root view and RecyclerView from its layout and wires the cancel
 * button to onClickCancel through CancelClickAction; unbind undoes all three.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.transition_picker;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

import unnamed.ViewFinder;

public class TransitionPickerFragment_ViewBinding implements Unbinder {
    private TransitionPickerFragment target;
    /**
     * Kept so that unbind can detach the cancel button's listener.
     */
    private View cancelButton;

    public TransitionPickerFragment_ViewBinding(TransitionPickerFragment target, View view) {
        this.target = target;
        target.rootView = ViewFinder.findRequiredView(view, R.id.transition_picker_root_layout, "field \'rootView\'");
        target.recyclerView = ViewFinder.findRequiredViewAsType(view, R.id.transition_picker_recycler_view, "field \'recyclerView\'", RecyclerView.class);
        View cancelView = ViewFinder.findRequiredView(view, R.id.transition_picker_cancel_button, "method \'onClickCancel\'");
        this.cancelButton = cancelView;
        cancelView.setOnClickListener(new CancelClickAction(this, target));
    }

    @Override
    public void unbind() {
        TransitionPickerFragment target = this.target;
        // unbind may run only once; a second call throws because target is already null.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.rootView = null;
            target.recyclerView = null;
            // Clearing the listener drops the cancel button's reference to the fragment.
            this.cancelButton.setOnClickListener(null);
            this.cancelButton = null;
        }
    }
}
