/*
 * Drives the trim screen: it keeps a selected range and an edit mode (trim, cut or split), moves
 * the player preview and captions as the handles move, and on apply checks the range and starts a
 * background task. setClip must run first, because it loads the project and sets the clip that
 * every other method reads. TranscodeTrimTask re-encodes one time range, while SplitTrimTask
 * writes two segments and inserts the second one right after the original clip. In both tasks the
 * first output becomes the clip's new file in onPostExecute, and then frames, project duration and
 * music order are recounted.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimvideo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClipManager;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.VideoShortDurationException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.VideoProjectEditor;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.VideoTrimmer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;

import unnamed.MediaFileUtils;
import unnamed.Logger;
import unnamed.MediaUtils;
import unnamed.MusicSorter;
import unnamed.ProjectHolder;
import unnamed.ProjectSaver;
import unnamed.StorageUtils;
import unnamed.TimeFormatter;
import unnamed.BaseVideoTranscoder;

public class TrimPresenter extends ProjectHolder<TrimVideoFragment> {
    private int startTime;
    private int endTime;
    private VideoClip clip;
    private VideoProject project;
    // 0 = trim, 1 = cut, 2 = split
    private int editMode = 0;

    TrimPresenter() {
    }

    /**
     * Checks the stored startTime/endTime against the rule for the current mode; a mode other than
     * 0, 1 or 2 reaches the final return true.
     */
    private boolean isRangeValid() {
        switch (editMode) {
            case 0: {
                // Trim keeps [startTime, endTime], so that span alone must be at least 500.
                int trimmedDuration = (endTime - startTime);
                return trimmedDuration >= 500;
            }
            case 1: {
                // Cut removes [startTime, endTime], and this check needs both the head (startTime)
                // and the tail after endTime to be at least 500 each.
                int durationLeftSplit = clip.getDuration() - endTime;

                return !(startTime < 500 || durationLeftSplit < 500);

            }
            case 2: {
                int durationLeftSplit = startTime;
                int durationRightSplit = clip.getDuration() - startTime;
                // Split at startTime: at least one side must be over 100, and each side must be
                // either at most 100 (it will be dropped) or at least 500. For duration 3000:
                // start 50 passes (50 is dropped, 2950 is kept), but start 300 fails because 300
                // falls between 100 and 500.
                return (durationLeftSplit > 100 || durationRightSplit > 100)
                        && (durationLeftSplit <= 100 || durationLeftSplit >= 500)
                        && (durationRightSplit <= 100 || durationRightSplit >= 500);
            }
        }
        return true;
    }

    private void loadActiveProject() {
        // On null the activity is asked to finish, but the method still returns, so setClip goes
        // on with a null project.
        project = EditorSession.getInstance().getCurrentProject(getView().getActivity());
        if (project == null) {
            Logger.logError(new RuntimeException("VideoProjectScope.getActiveProject() is empty!"));
            getView().finishActivity();
        }

    }

    /**
     * Picks a task from the mode and the range. A side of 100 or less is dropped, which leaves a
     * single transcode of the other side. If both sides are kept, a split task writes both pieces.
     */
    void executeTrim() {
        if (editMode == 1) {
            if (startTime <= 100) //left part of clip is small => trim right part
            {
                // Cut with a head of 100 or less: only the tail [endTime, duration] is kept.
                new TranscodeTrimTask(clip, endTime, clip.getDuration()).execute();
            } else {
                if (clip.getDuration() - endTime <= 100) //right part of clip is small => trim left part
                    new TranscodeTrimTask(clip, 0, startTime).execute();
                else
                    new SplitTrimTask(clip, 0, startTime, endTime, clip.getDuration()).execute();
            }
        } else if (editMode == 2) {
            if (startTime <= 100) //left part of clip is small => trim right part
            {
                new TranscodeTrimTask(clip, startTime, clip.getDuration()).execute();
            } else {
                if (clip.getDuration() - startTime <= 100) //right part of clip is small => trim left part
                    new TranscodeTrimTask(clip, 0, startTime).execute();
                else
                    new SplitTrimTask(clip, 0, startTime, startTime, clip.getDuration()).execute();
            }
        } else {
            // Trim mode transcodes just the selected range.
            new TranscodeTrimTask(clip, startTime, endTime).execute();
        }
    }

    void setClip(VideoClip clip) {
        loadActiveProject();
        this.clip = clip;
        // Resets to the full clip, so a new clip never inherits the old range; the preview starts
        // at endTime.
        startTime = 0;
        endTime = clip.getDuration();
        getView().initTrimView(startTime, endTime, endTime);
    }

    void setEditMode(int mode, int leftHandlePosition, int rightHandlePosition) {
        editMode = mode;
        updateTimeRange(leftHandlePosition, rightHandlePosition, false);
        updateTimeLabels(leftHandlePosition, rightHandlePosition);
    }

    /**
     * Checks run in this order: range too short, then an unchanged full range (the screen just
     * closes), then free storage against the clip's size. Done is disabled only once a task will
     * actually start.
     */
    void applyRange(int leftHandlePosition, int rightHandlePosition) {
        startTime = leftHandlePosition;
        endTime = rightHandlePosition;

        if (!isRangeValid()) {
            Logger.logDebug("start time " + startTime + "; end time " + endTime);
            getView().showTooShortError();
            return;
        }
        // A range that covers the whole clip needs no edit, so no file is written.
        if (startTime == 0 && endTime >= clip.getDuration()) {
            Logger.logDebug("just close screen");
            getView().finishActivity();
            return;
        }
        if (MediaUtils.getAvailableStorageMb() < clip.calculateFilesizeInMb()) {
            getView().showNoSpaceDialog();
            return;
        }
        getView().setDoneEnabled(false);

        executeTrim();
    }

    /**
     * editedHandle 0 is taken as the left handle. In cut mode, if at least 500 remains after the
     * right handle, the preview plays that tail from the right handle and shows a split hint.
     */
    void onSeekChanged(int editedHandle, int leftHandlePosition, int rightHandlePosition) {
        if (editMode == 1 &&
                editedHandle == 0 &&
                clip.getDuration() - rightHandlePosition >= 500) {
            getView().setPlaybackRange(rightHandlePosition, clip.getDuration(), rightHandlePosition);
            getView().showSplitHint();
        } else {
            updateTimeRange(leftHandlePosition, rightHandlePosition, false);
        }
    }

    /**
     * Computes what the player previews for the current handles. Split plays from the left handle
     * to the end. Cut plays the tail when forced, or when the head is under 500 and the tail is at
     * least 500; otherwise it plays [0, left]. For duration 4000 with handles 300 and 2000, cut
     * previews [2000, 4000].
     */
    void updateTimeRange(int leftHandlePosition, int rightHandlePosition, boolean forceApply) {
        int startPoint = leftHandlePosition;
        int endPoint = rightHandlePosition;
        if (editMode == 2) {
            endPoint = clip.getDuration();
        } else if (editMode != 0) {
            if (forceApply || leftHandlePosition < 500 && clip.getDuration() - rightHandlePosition >= 500) {
                startPoint = rightHandlePosition;
                endPoint = clip.getDuration();
            } else {
                startPoint = 0;
                endPoint = leftHandlePosition;
            }
        }
        getView().setPlaybackRange(startPoint, endPoint, startPoint);
    }

    void updateTimeLabels(int leftHandlePosition, int rightHandlePosition) {
        // Split has one point, so only the middle caption is filled.
        if (editMode == 2) {
            getView().setCaptions(null, TimeFormatter.formatDuration(leftHandlePosition), null);
        } else {
            // If the left handle is past the right one, the range is read as running to the clip
            // end, which keeps the length caption from going negative.
            if (leftHandlePosition > rightHandlePosition) {
                rightHandlePosition = clip.getDuration();
            }
            getView().setCaptions(TimeFormatter.formatDuration(leftHandlePosition), TimeFormatter.formatDuration(rightHandlePosition - leftHandlePosition), TimeFormatter.formatDuration(rightHandlePosition));
        }
    }

    /**
     * AsyncTask lifecycle: onPreExecute shows a progress dialog and frees the player on the UI
     * thread. doInBackground writes the new file and records any failure in error. onPostExecute
     * swaps the clip onto that file or reports the error. If the task is cancelled, onCancelled
     * runs in place of onPostExecute.
     */
    abstract class TrimTaskBase extends AsyncTask<Void, Integer, String> {
        /**
         * Assigned in doInBackground, and deleted on failure or cancel.
         */
        protected String outputPath;
        /**
         * Null means success; onPostExecute reads it to choose between replacing the clip file and
         * showing an error.
         */
        protected Exception error;
        protected ProgressDialog progressDialog;
        private VideoClip clip;
        private int startMs;
        private int endMs;

        public TrimTaskBase(VideoClip clip) {
            // A 0..0 range is for subclasses that supply their own segments; here it only reaches
            // the debug log in replaceClipFile.
            this(clip, 0, 0);
        }

        public TrimTaskBase(VideoClip clip, int startPoint, int endPoint) {
            this.clip = clip;
            this.startMs = startPoint;
            this.endMs = endPoint;
        }

        private int getMessageResId() {
            int msg;
            switch (editMode) {
                case 1:
                    msg = R.string.trim_message_cutting;
                    break;
                case 2:
                    msg = R.string.trim_message_splitting;
                    break;
                default:
                    msg = R.string.trim_message_trimming;
                    break;
            }
            return msg;
        }

        public ProgressDialog getProgressDialog() {
            return progressDialog;
        }

        protected abstract void trimSegment(String inputPath, String outputPath, double startMs, double endMs) throws Exception;

        protected void saveTrimRecord() {
            // Runs on the background thread and writes a log entry only while a view is attached.
            if (isAttached())
                DatabaseHelper.getInstance(getView().getActivity()).projectInfoDao().appendLog(project, " TRIM" + editMode + "[" + clip.getId() + "]");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Logger.logDebug("delete cancelled task");
            // A cancelled task leaves the clip unchanged, so the partial output is removed and the
            // original clip is shown again.
            StorageUtils.deleteFile(outputPath);
            if (isAttached())
                getView().showClip(clip);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getView().getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getView().getString(getMessageResId()));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The Cancel button calls dialog.cancel(), which fires the OnCancelListener below, so
            // both the button and the back key end up in cancelTask().
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getView().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            progressDialog.setOnCancelListener(dialog -> {
                cancelTask();
            });
            // If showing the dialog fails, the error is logged and the task keeps running without
            // visible progress.
            try {
                progressDialog.show();
            } catch (Exception e) {
                Logger.logError(e);
            }
            // The player is released before work starts, since the clip's file is about to be
            // replaced.
            getView().releaseVideoPlayer();
        }

        private void replaceClipFile(String outputPath) throws SQLException, IOException {
            File outputFile = new File(outputPath);
            // Missing output is an error that reaches onPostExecute's catch, so the user sees it.
            if (!outputFile.exists()) {
                throw new FileNotFoundException("Output file doesn't exist.");
            }
            Logger.logDebug("trim time " + startMs + " - " + endMs);

            try {
                // A failure to delete old frames is printed and ignored, so the file swap still
                // goes ahead.
                project.deleteClipFramesIfNotUsed(clip);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Subtracts the old clip duration before the clip changes; the later recount brings
            // the project back in step.
            project.decreaseDuration(clip.getDuration());

            //change video source file in clip
            int videoDuration = (int) MediaFileUtils.findDuration(outputPath);

            // The duration is read from the new file rather than worked out from the range, since
            // encoding can shift the edges.
            clip.setDuration(videoDuration);
            clip.setFile(outputPath);
            clip.setServiceFile(true);
            clip.updateVideoSize();

            //regenerate frames
            VideoClipManager.generateVideoFrames(clip);
            Logger.logDebug("clip frames " + clip.getVideoFrames().size());
            clip.update();

            project.recountVideoDurationAndFrames();

            // Music is re-sorted because the project's length and timing have changed.
            MusicSorter musicSorter = new MusicSorter();
            musicSorter.setProject(project);
            musicSorter.sort();

            Logger.logDebug("new video clip duration: " + videoDuration + " project duration: " + project.getDuration());
        }

        @Override
        protected String doInBackground(Void... params) {
            String videoPath = clip.getFile();

            // Each run writes to a fresh path in the project's storage.
            outputPath = StorageUtils.getVideoPath(project.getId(), "");
            try {
                trimSegment(videoPath, outputPath, startMs, endMs);
                saveTrimRecord();
            } catch (Exception e) {
                DatabaseHelper.getInstance().projectInfoDao().logError(project, Log.getStackTraceString(e));
                error = e;
                Logger.logError(e);
                StorageUtils.deleteFile(outputPath);
            }
            return outputPath;
        }

        @Override
        protected void onPostExecute(String outputPath) {
            // If the screen is gone, nothing is applied: the clip keeps its old file and the
            // dialog is not dismissed here.
            if (isAttached() && getView().getActivity() != null && !getView().getActivity().isDestroyed()) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (error == null) {
                    try {
                        replaceClipFile(outputPath);
                    } catch (Exception e) {
                        DatabaseHelper.getInstance().projectInfoDao().logError(project, Log.getStackTraceString(e));
                        error = e;
                        Logger.logError(e);
                        // this.outputPath and the parameter name the same file here, since
                        // doInBackground returns the field.
                        StorageUtils.deleteFile(this.outputPath);
                    }
                }
                if (error != null) {
                    DialogHelper.showErrorAndLog(getView().getActivity(), error);
                    getView().showClip(clip);
                } else {
                    Logger.logDebug("finish trim");
                    // On success the new file is scanned so the media store sees it, and the
                    // player is reattached to the updated clip.
                    MediaFileUtils.scanFile(getView().getActivity(), clip.getFile());
                    getView().subscribePlayer();
                }
            }

        }

        public void cancelTask() {
            // true lets AsyncTask interrupt the background thread; subclasses first stop their own
            // encoder.
            cancel(true);
        }
    }

    /**
     * Re-encodes one [start, end] range of the clip into a new file.
     */
    class TranscodeTrimTask extends TrimTaskBase {
        private BaseVideoTranscoder transcoder;

        TranscodeTrimTask(VideoClip clip, int startPoint, int endPoint) {
            super(clip, startPoint, endPoint);
        }

        @Override
        protected void trimSegment(String videoPath, String outputPath, double startMs, double endMs) throws Exception {
            // The project is cached before the transcoder is built from it.
            ProjectSaver.getInstance().cacheProject(project);
            transcoder = BaseVideoTranscoder.createTranscoder(getView().getActivity(), project);
            transcoder.setCropToFit(true);
            transcoder.setFrameRate(60);
            transcoder.setSpeedEnabled(true);
            // The output has no audio track and runs at a fixed 60 frame rate.
            transcoder.setIncludeSound(false);
            transcoder.setAntiAlias(false);
            transcoder.setOutputPath(outputPath);
            // The double range from doInBackground is truncated to long.
            transcoder.setTimeRange((long) startMs, (long) endMs);
            transcoder.setProgressListener(new TranscodeProgressListener(this));
            transcoder.transcode(clip);
        }

        @Override
        public void cancelTask() {
            // transcoder is still null if cancel comes before trimSegment has built it. Setting
            // the flag lets a running transcode stop before the AsyncTask is cancelled.
            if (transcoder != null)
                transcoder.setCancelled(true);
            super.cancelTask();
        }
    }

    /**
     * Writes two pieces of one clip in a single trim pass. The first piece replaces the original
     * clip through the base onPostExecute, and the second is added as a new clip.
     */
    class SplitTrimTask extends TrimTaskBase {
        private VideoTrimmer encoder;
        private int firstStartPoint;
        private int secondStartPoint;
        private int firstEndPoint;
        private int secondEndPoint;

        SplitTrimTask(VideoClip clip, int firstStartPoint, int firstEndPoint, int secondStartPoint, int secondEndPoint) {
            // The base range stays 0..0, because these four fields hold the real segments.
            super(clip);
            this.firstStartPoint = firstStartPoint;
            this.secondStartPoint = secondStartPoint;
            this.firstEndPoint = firstEndPoint;
            this.secondEndPoint = secondEndPoint;
        }

        /**
         * Left empty because doInBackground is overridden and never calls it.
         */
        @Override
        protected void trimSegment(String videoPath, String outputPath, double startMs, double endMs) throws Exception {
        }

        /**
         * Adds the file at the position right after the original clip and copies over its
         * placement, flip, rotation, zoom, scale, volume and service-file flag, so the second
         * piece looks like the first.
         */
        private void insertClipFromFile(String outputPath) throws SQLException, VideoShortDurationException {
            VideoProjectEditor editor = new VideoProjectEditor(getView().getActivity(), project);
            VideoClip insertedClip = editor.addClip(outputPath, clip.getOrder() + 1);
            insertedClip.setOffsetX(clip.getOffsetX());
            insertedClip.setOffsetY(clip.getOffsetY());
            insertedClip.setFlipped(clip.isFlipped());
            insertedClip.setRotateAngle(clip.getRotateAngle());
            insertedClip.setZoomFactor(clip.getZoomFactor());
            insertedClip.setScaleFactorX(clip.getScaleFactorX());
            insertedClip.setScaleFactorY(clip.getScaleFactorY());
            insertedClip.setVolume(clip.getVolume());
            insertedClip.setServiceFile(clip.isServiceFile());
            insertedClip.update();
        }

        @Override
        protected String doInBackground(Void... params) {
            ProjectSaver.getInstance().cacheProject(project);

            String videoPath = clip.getFile();

            // The second path is the first with "a" appended, so both pieces live next to each
            // other.
            String outputPath = StorageUtils.getVideoPath(project.getId(), "");
            String secondOutputPath = StorageUtils.getVideoPath(project.getId(), "") + "a";
            // Stored in the field so that onCancelled and onPostExecute delete or use the first
            // piece.
            this.outputPath = outputPath;
            try {
                encoder = new VideoTrimmer();
                encoder.addSegment(firstStartPoint, firstEndPoint, outputPath);
                encoder.addSegment(secondStartPoint, secondEndPoint, secondOutputPath);
                encoder.setProgressListener(new TrimProgressListener(this));
                encoder.setInputFile(videoPath);
                // Both segments come out of this one call, and progress goes to the dialog through
                // the listener.
                encoder.trim(getView().getActivity(), project, clip);

                // The second piece is inserted here on the background thread, before onPostExecute
                // swaps the first piece into the original clip.
                insertClipFromFile(secondOutputPath);

                saveTrimRecord();
            } catch (Exception e) {
                error = e;
                Logger.logError(e);
                StorageUtils.deleteFile(outputPath);
                StorageUtils.deleteFile(secondOutputPath);

            }
            return outputPath;
        }

        @Override
        public void cancelTask() {
            // encoder is null if cancel comes before doInBackground has created it.
            if (encoder != null)
                encoder.cancel(true);
            super.cancelTask();
        }


    }
}
