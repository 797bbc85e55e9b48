/*
 * Click listener that passes true to its callback and then dismisses the dialog, for whichever
 * button it is attached to.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final DialogHelper.ResultCallback callback;

    DismissListener(DialogHelper.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onResult(true);
        dialog.dismiss();
    }
}
