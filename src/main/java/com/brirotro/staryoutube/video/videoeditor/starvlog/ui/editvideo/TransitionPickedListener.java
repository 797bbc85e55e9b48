/*
 * Reacts to a transition chosen in the picker: it dismisses the picker, refreshes the presenter's
 * toolbar, logs the type's name, and then asks the presenter to apply that transition.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.transition_picker.TransitionPickerFragment;

import unnamed.TransitionHelper;
import unnamed.Logger;

class TransitionPickedListener implements TransitionPickerFragment.FragmentSelectionListener {

    final EditVideoActivity activity;

    TransitionPickedListener(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(TransitionHelper.TransitionType type) {
        activity.transitionPickerFragment.dismiss();
        activity.presenter.refreshToolbar();
        Logger.info("onTransitionPicked: %s", type.name());
        // Applied last, after the picker is gone and the toolbar has been refreshed.
        activity.presenter.applyTransition(type);
    }
}
