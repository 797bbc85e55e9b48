/*
 * Runnable wrapper that calls the share dialog's validateAndPost when run.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

class ValidateRunnable implements Runnable {

    final ShareSnapchatDialog dialog;

    ValidateRunnable(final ShareSnapchatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.validateAndPost();
    }
}
