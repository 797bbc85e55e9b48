/*
 * Reacts to the dialog that onClickSubmit shows when canSubmit is false. Positive goes on to apply
 * the effect, negative opens the upgrade screen, and neutral is passed to the host activity only
 * when that activity is an EditVideoActivity.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.tiltshift;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo.EditVideoActivity;

import unnamed.EditNavigator;

class SubmitDialogCallback implements DialogHelper.ActionDialogListener {
    final TiltShiftFragment fragment;

    SubmitDialogCallback(TiltShiftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositive() {
        fragment.disposePlayerSubscription();
    }

    @Override
    public void onNegative() {
        EditNavigator.openUpgrade(fragment.getActivity());
    }

    @Override
    public void onNeutral() {
        if (fragment.getActivity() != null &&
                fragment.getActivity() instanceof EditVideoActivity) {
            ((EditVideoActivity) fragment.getActivity()).handleNeutralAction();
        }
    }
}
