/*
 * Resizes the clips of a video project to the output size set in the layout settings, and works
 * out output frame sizes. ClipProcessTask shows a cancelable progress dialog, then on a worker
 * thread picks the clips larger than the short side and transcodes each in turn into a new file
 * that the clip then points to. Per-clip progress from each transcoder goes through
 * TaskProgressListener into updateProgress. The result reaches the subclass through onSuccess or
 * onFailure on the main thread.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.AsyncTask;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClipManager;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ClipUtils {

    /**
     * Takes the capture size CameraUtils picks for the video, and for a square ratio only shrinks
     * both sides to the smaller one, so 1280x720 becomes 720x720; other ratios keep the hint
     * unchanged.
     */
    public static Point computeOutputSize(int videoWidth, int videoHeight, LayoutHelper.AspectRatio aspectRatio, boolean allowFallback) {
        Point sizeHint = CameraUtils.getCaptureSize(videoWidth, videoHeight, allowFallback);

        int outputWidth = sizeHint.x;
        int outputHeight = sizeHint.y;

        if (aspectRatio == LayoutHelper.AspectRatio.SQUARE) {
            int min = Math.min(outputWidth, outputHeight);
            outputWidth  = min;
            outputHeight = min;
        }

        return new Point(outputWidth, outputHeight);
    }

    public abstract static class ClipProcessTask extends AsyncTask<Void, Integer, String> {

        private ProgressDialog progressDialog;

        private int processedCount = 0;
        private Context context;
        private VideoProject project;

        public ClipProcessTask(Context context, VideoProject project) {
            this.context = context;
            this.project = project;
        }

        /**
         * Holds the transcoder for the clip in progress and is replaced for each clip; the catch
         * block checks it to tell a cancelled transcode from a real failure.
         */
        BaseVideoTranscoder exporter;
        private SizeClass config;
        private boolean useHardware;
        private Exception error;

        public abstract void onSuccess();

        public abstract void onFailure();

        final int getProcessedCount() {
            return processedCount;
        }

        // publishProgress is protected, so listeners outside the task report through here
        void updateProgress(Integer... values) {
            publishProgress(values);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setOnCancelListener(new ProgressCancelListener(this));
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new ProgressCancelButtonListener(this));

            progressDialog.setMessage(context.getString(R.string.progress_dialog_preparing_video_clip));
            progressDialog.show();
        }



        @Override
        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger.warn("Tried to interrupt");
            }
            String outputPath = null;
            try {
                LayoutHelper layout = LayoutHelper.getInstance();

                useHardware = layout.isHardwareEncoding();
                config = layout.getSizeClass();

                int lowWidth = config.getShortSide();
                int highWidth = config.getLongSide();

                // Clips are filtered first so the list given to TaskProgressListener holds only
                // clips that will be transcoded, which keeps the percentage right; the listener is
                // created only inside the loop, so that list is never empty when it divides by its
                // size.
                List<VideoClip> targets = new ArrayList<>();
                for (VideoClip clip : project.getClipList()) {
                    if (isClipEligible(clip)) {
                        targets.add(clip);
                    }
                }

                processedCount = 0;
                for(final VideoClip clip : targets) {
                    int videoHeight, videoWidth;
                    // Cancellation is checked only between clips, and clips already done keep
                    // their new files.
                    if(isCancelled()) {
                        return null;
                    }

                    outputPath = StorageUtils.getVideoPath(project.getId(), "");

                    exporter = BaseVideoTranscoder.createTranscoder(context, project);
                    exporter.setCropToFit(useHardware);
                    exporter.setSpeedEnabled(clip.getType() == VideoClip.TYPE_VIDEO_CLIP);
                    exporter.setOutputPath(outputPath);
                    exporter.setAntiAlias(false);
                    exporter.setProgressListener(new TaskProgressListener(this, targets));
                    videoWidth  = clip.getVideoWidth();
                    videoHeight = clip.getVideoHeight();
                    Logger.info("Preparing of the video clip: %dx%d", videoWidth, videoHeight);
                    // isClipEligible guarantees a height above the short side, so this division
                    // never meets zero.
                    float aspectRatio = (float) videoWidth/videoHeight;

                    // The source orientation picks the output: with a short side of 720 and a long
                    // side of 1280, a 1920x1080 clip (ratio 1.78) becomes 1280x720, a 1080x1920
                    // clip becomes 720x1280, and a square clip becomes 720x720.
                    if(aspectRatio > 1) {
                        videoHeight = lowWidth;
                        videoWidth  = highWidth;
                    } else if (aspectRatio < 1) {
                        videoWidth  = lowWidth;
                        videoHeight = highWidth;
                    } else {
                        videoWidth  = lowWidth;
                        videoHeight = lowWidth;
                    }

                    exporter.transcode(clip, videoWidth, videoHeight);
                    if(!isCancelled()) {
                        // A transcode that returns without a file becomes an error, so the clip is
                        // never pointed at a missing path.
                        if (!new File(outputPath).exists()) {
                            throw new FileNotFoundException("Output file doesn't exist.");
                        }

                        // From here on the back key no longer dismisses the dialog, since the
                        // project's files are about to be rewritten.
                        progressDialog.setCancelable(false);
                        // the old file of the clip is replaced by the transcoded one
                        if (clip.isServiceFile()) {
                            new File(clip.getFile()).delete();
                        }

                        project.deleteClipFramesIfNotUsed(clip);

                        clip.setVideoHeight(videoHeight);
                        clip.setVideoWidth(videoWidth);
                        clip.setFile(outputPath);
                        clip.setServiceFile(true);

                        VideoClipManager.generateVideoFrames(clip);
                        clip.update();

                        project.recountVideoDurationAndFrames();
                    }

                    // This is counted even for a clip cancelled mid-transcode; the loop then exits
                    // at the next check.
                    processedCount ++;

                }

            } catch (Exception e) {
                // Any failure ends the whole loop: clips already replaced stay replaced, the
                // partial output file is removed, and the error is logged only when the transcoder
                // was not cancelled.
                error = e;
                if(exporter == null || !exporter.isCancelled()) {
                    Logger.error(e);
                }
                StorageUtils.deleteFile(outputPath);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String hintStr) {

            // A destroyed activity can no longer show dialogs, so no callback runs then; after a
            // cancel, AsyncTask calls onCancelled instead of this method, so neither callback runs
            // either.
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }

            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (error != null) {
                DialogHelper.showErrorAndLog(context, error);
                onFailure();
                return;
            }

            onSuccess();
        }

        /**
         * Both sides must be strictly larger than the short side: with 720, a 1280x720 clip is
         * skipped and a 1920x1080 one is processed. It relies on config, which doInBackground sets
         * before filtering.
         */
        protected boolean isClipEligible(VideoClip clip) {
            return clip.getVideoWidth() > config.getShortSide() && clip.getVideoHeight() > config.getShortSide();
        }

    }

}
