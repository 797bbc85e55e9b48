package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

import java.io.File;

/**
 * Handles the end of a recording on the UI thread. A path means a clip was saved, and null means
 * nothing was saved.
 */
class ImportVideoRunnable implements Runnable
{
  final RecordingListener owner;
  final String filePath;

  ImportVideoRunnable(RecordingListener recordingListener, String filePath) {
    this.owner = recordingListener;
    this.filePath = filePath;
  }

  @Override
    public void run() {
            if (filePath != null) {
                owner.activity.onFileRecorded(filePath);
                owner.activity.outputFile = new File(filePath);
                owner.activity.enableDoneMode();
                if (owner.activity.recorder != null) {
                    owner.activity.onRecordAction();
                }
            } else if (owner.activity.recorder != null && owner.activity.recorder.isStopRequested()
                        && owner.activity.mChronometer.getTimeElapsed() < 1000L) {
                    DialogHelper.showDialog(owner.activity, R.string.edit_message_video_is_too_short,
                            R.string.camera_import_fail_too_short_message, null);
                }
        }
}
