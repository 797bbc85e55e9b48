package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

/**
 * Any dialog button leads to DialogHelper.showRatingDialog with the stored activity. Which button was
 * pressed is ignored.
 */
final class ActivityDialogClickListener implements DialogInterface.OnClickListener {

    final Activity activity;

    ActivityDialogClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogHelper.showRatingDialog(activity);
    }
}
