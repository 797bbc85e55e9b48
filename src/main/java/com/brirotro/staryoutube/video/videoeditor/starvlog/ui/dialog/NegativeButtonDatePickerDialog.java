/*
 * A date picker dialog that also reports presses of its negative button to one listener, which
 * serves as the date-set listener too.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

public class NegativeButtonDatePickerDialog extends DatePickerDialog {

    private NegativeButtonListener listener;

    public NegativeButtonDatePickerDialog(Context context, NegativeButtonListener listener,
            int year, int month,
            int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener is told about the negative press before the base class handles the click,
        // so it runs ahead of whatever the base class does next.
        if (which == BUTTON_NEGATIVE && listener != null)
            listener.onNegativeButton();

        super.onClick(dialog, which);
    }

    public interface NegativeButtonListener extends OnDateSetListener {

        void onNegativeButton();
    }
}
