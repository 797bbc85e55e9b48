/*
 * Turns the date dialog's outcome into the activity's output date. The negative button clears it
 * by passing null, and a picked day is stored as a Date.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import android.widget.DatePicker;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.NegativeButtonDatePickerDialog;

import java.util.Calendar;

/**
 * Callback for date picker dialog.
 */
class DatePickerCallback implements NegativeButtonDatePickerDialog.NegativeButtonListener {
    final ChooseStyleActivity activity;

    DatePickerCallback(ChooseStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNegativeButton() {
        activity.saveOutputDate(null);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Starts from the current moment, so the present time of day carries over and only year,
        // month and day are replaced.
        Calendar calendar = Calendar.getInstance();
        // Month is zero-based, as DatePicker delivers it, so 0 means January.
        calendar.set(year, month, day);
        activity.saveOutputDate(calendar.getTime());
    }
}
