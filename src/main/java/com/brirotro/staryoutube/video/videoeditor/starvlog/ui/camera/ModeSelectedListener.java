/*
 * Reconfigures CameraActivity when the user picks an entry in the mode picker. The picker index is
 * mapped to a RecordMode, and the mode button is re-enabled. Stop-motion state is torn down when
 * leaving STOP_MO, and the chronometer is reset. The record button's input handling is then
 * switched. The caller supplies both the touch listener and the click listener, and each branch
 * attaches one and clears the other.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.view.View;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.RecordMode;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.HorizontalPicker;

import unnamed.Logger;

class ModeSelectedListener implements HorizontalPicker.OnItemSelectedListener {
    final CameraActivity activity;
    final View.OnTouchListener touchListener;
    final View.OnClickListener clickListener;

    ModeSelectedListener(
            CameraActivity activity,
            View.OnTouchListener touchListener,
            View.OnClickListener clickListener) {
        this.activity = activity;
        this.touchListener = touchListener;
        this.clickListener = clickListener;
    }

    @Override
    public void onItemSelected(int index) {
        this.activity.mRecordModeButton.setVisibility(View.VISIBLE);
        this.activity.mRecordModeButton.setAlpha(1);
        this.activity.mRecordModeButton.setEnabled(true);

        RecordMode selectedMode = RecordMode.getByValue(index);
        // The recorder listener is dropped and pausePreview(false) is called only when leaving
        // STOP_MO for a different mode. Picking STOP_MO again leaves them as they are.
        if (this.activity.recordMode == RecordMode.STOP_MO && this.activity.recordMode != selectedMode) {
            this.activity.recorder.setRecorderListener(null);
            this.activity.pausePreview(false);
        }

        // recordMode is assigned before the chronometer visibility and the listener choice below,
        // because both read it from the activity.
        this.activity.recordMode = selectedMode;
        Logger.log("onModeSelected: %s", this.activity.recordMode);

        // A save or stop lock left over from the previous mode must not carry into the new one.
        this.activity.pendingSave = false;
        this.activity.stopLocked = false;

        this.activity.updateChronometerMode();
        this.activity.updatePreviewForMode();

        this.activity.mChronometer.reset();
        // INVISIBLE rather than GONE keeps the chronometer's layout space in PHOTO mode, so the
        // surrounding views do not shift.
        this.activity.mChronometer.setVisibility(this.activity.recordMode == RecordMode.PHOTO ? View.INVISIBLE : View.VISIBLE);

        // Stop motion captures on press/release, the other modes on click
        if (this.activity.recordMode == RecordMode.STOP_MO) {
            this.activity.recordButton.setOnTouchListener(this.touchListener);
            this.activity.recordButton.setOnClickListener(null);
        } else {
            this.activity.recordButton.setOnTouchListener(null);
            this.activity.recordButton.setOnClickListener(this.clickListener);
        }

        this.activity.updateRecordButtonImage();
    }
}
