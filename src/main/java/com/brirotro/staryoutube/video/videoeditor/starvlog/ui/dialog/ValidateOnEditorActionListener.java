/*
 * Keyboard action handler that runs the share dialog's validateAndPost only for the IME send
 * action and consumes it. Every other action returns false, so the default handling still runs.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ValidateOnEditorActionListener implements TextView.OnEditorActionListener {

    final ShareSnapchatDialog dialog;

    ValidateOnEditorActionListener(final ShareSnapchatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            dialog.validateAndPost();
            return true;
        }
        return false;
    }
}
