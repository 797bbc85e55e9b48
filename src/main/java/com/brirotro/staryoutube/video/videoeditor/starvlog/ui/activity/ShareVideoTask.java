/*
 * Sends the current project's video to the friends selected in SnapchatShareToActivity.
 * doInBackground calls SnapchatAuth.sendVideo with the media id, the title, the thumbnail path and
 * a duration capped at 10000 ms.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.content.Context;

import unnamed.ContextAsyncTask;
import unnamed.SnapchatAuth;

class ShareVideoTask extends ContextAsyncTask<Boolean> {
    final SnapchatShareToActivity activity;

    ShareVideoTask(SnapchatShareToActivity activity, Context context) {
            super(context);
            this.activity = activity;
        }

        public boolean isBlocking() {
            return true;
        }


        @Override
        public Boolean doInBackground() throws Exception {

            final long originalDuration = activity.project.getDuration();
            // Snapchat clips are capped at 10 seconds
            final long duration = activity.project.getDuration() > 10000 ? 10000 : originalDuration;
            // A 25000 ms project is sent with 10000 and a 4000 ms project with 4000. Any exception
            // from sendVideo propagates out of doInBackground.
            SnapchatAuth.sendVideo(activity.mediaId, activity.selectedFriends, activity.project.getTitle(),
                    activity.project.getThumbnailPath(), duration);
            return true;
        }
}
