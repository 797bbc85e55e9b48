/*
 * Hosts the screen where one clip's brightness, contrast, hue, saturation, vibrance and shadows
 * are tuned on a live preview and then written into a new video file. When the base class reports
 * the player ready, onPlayerReady loads the project and clip, builds an external-texture filter
 * wrapped by a ColorFilterManager, and plays the clip on a loop through that filter. Filter
 * buttons set filterType and move the seek bar to that filter's stored progress, while
 * SeekBarListener writes each seek bar move back into the manager. Done runs startExport, which
 * checks free space and then launches ExportTask to transcode the clip and swap it into the
 * project.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.adjustdisplay;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClipManager;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;

import java.io.File;
import java.io.FileNotFoundException;

import unnamed.ColorFilterManager;
import unnamed.ExternalTextureFilter;
import unnamed.Logger;
import unnamed.MediaUtils;
import unnamed.ProjectSaver;
import unnamed.StorageUtils;
import unnamed.TextureType;
import unnamed.VideoEditFragment;
import unnamed.BaseVideoTranscoder;

public class AdjustDisplayFragment extends VideoEditFragment {

    View brightnessButton;
    /**
     * Disabled in onActivityCreated and enabled again by SeekBarListener on the first change the
     * user makes, so Done stays off until a value is actually moved.
     */
    View doneButton;

    ViewGroup mRootView;
    ViewGroup adViewGroup;
    SeekBar mSeekBar;

    private VideoProject project;
    private VideoClip clip;
    /**
     * Holds the value and seek bar progress for each filter, and is package-private so
     * SeekBarListener can write to it. It is built in onPlayerReady, so it is null before the
     * player is ready.
     */
    ColorFilterManager colorFilterManager;
    private ExternalTextureFilter externalFilter;

    private Unbinder binding;
    /**
     * The filter that the seek bar edits. SeekBarListener reads it on every change, so it must be
     * switched before the bar's progress is moved.
     */
    ColorFilterManager.FilterType filterType = ColorFilterManager.FilterType.BRIGHTNESS;

    /**
     * The progress is set before the listener is attached, so this first set neither fires
     * SeekBarListener nor enables Done.
     */
    private void initSeekBar() {
        mSeekBar.setProgress(colorFilterManager.getProgress(ColorFilterManager.FilterType.BRIGHTNESS));
        mSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }

    /**
     * The button activated last, kept so onFilterClicked can deactivate it; it is null until the
     * first call from onPlayerReady.
     */
    private View selectedFilterView;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Logger.logEvent("Adjust Display page");
        // Done starts disabled; SeekBarListener enables it on the first change the user makes to
        // the seek bar.
        doneButton.setEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_adjust_display, container, false);

        // Fills the view fields and click handlers through AdjustDisplayFragment_ViewBinding; the
        // Unbinder is kept so onDestroyView can release them.
        binding = ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Resolves the project from the editor session and the clip through the base class. It runs
     * first in onPlayerReady because setupPlayer and the export both read clip.
     */
    private void initData() {
        project = com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession.getInstance().getCurrentProject(getActivity());

        if (project == null) {
            // A missing project is logged as an exception before the screen is closed with
            // stopEditing.
            Logger.logException(new RuntimeException("VideoProjectScope.getActiveProject() is empty!"));
            stopEditing();
        }

        if (videoPlayer == null) {
            stopEditing();
        }

        clip = getVideoClip();
    }

    /**
     * Pauses and releases the preview player, then compares free storage in MB with the clip's
     * estimated output size. Example: 120 MB free against a 150.5 MB estimate shows a yes/no
     * prompt, and only the positive button starts ExportTask through ExportConfirmListener; 500 MB
     * free starts it at once.
     */
    private void startExport() {
        // If the filter manager was never initialized, there is nothing to export and the screen
        // is closed.
        if (!colorFilterManager.isInitialized()) {
            stopEditing();
            return;
        }

        if (videoPlayer != null) {
            videoPlayer.pause();
            releasePlayer();
        }

        final long freeSpace = MediaUtils.getAvailableStorageMb();
        final float requiredSpace = clip.calculateFilesizeInMb();

        if (freeSpace < requiredSpace) {
            DialogHelper.createYesNoDialog(getActivity(),
                    R.string.app_name, R.string.msg_project_no_space, new ExportConfirmListener(this));
        } else {
            new ExportTask().execute();
        }
    }

    /**
     * The order matters: initData supplies clip, the filter must exist before the manager wraps it
     * and before setupPlayer attaches it as the background filter, and initSeekBar needs the
     * manager.
     */
    @Override
    protected void onPlayerReady(final VideoPlayerView videoPlayerView) {
        initData();
        externalFilter = new ExternalTextureFilter(TextureType.SAMPLER_EXTERNAL_OES);
        colorFilterManager = new ColorFilterManager(externalFilter);

        // Pushes the manager's six current values into the filter, so the preview starts from
        // them.
        applyFilterValues(externalFilter);

        setupPlayer(true);
        initSeekBar();

        // Selects brightness as the first filter, which activates its button and syncs the seek
        // bar to it.
        onFilterClicked(brightnessButton);
        // The refresh is posted to the root view's queue, so it runs after this setup returns.
        mRootView.post(new PlayerReadyRunnable(this, videoPlayerView));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields and click listeners that the binding set.
        binding.unbind();
    }

    private float getFilterValue(ColorFilterManager.FilterType filterType) {
        return colorFilterManager.getValue(filterType);
    }

    /**
     * The six values are passed positionally in this order, so swapping two lines would hand one
     * filter's value to another.
     */
    private void applyFilterValues(ExternalTextureFilter filter) {
        filter.setFilterValues(
                getFilterValue(ColorFilterManager.FilterType.BRIGHTNESS),
                getFilterValue(ColorFilterManager.FilterType.CONTRAST),
                getFilterValue(ColorFilterManager.FilterType.HUE),
                getFilterValue(ColorFilterManager.FilterType.SATURATION),
                getFilterValue(ColorFilterManager.FilterType.VIBRANCE),
                getFilterValue(ColorFilterManager.FilterType.SHADOWS));
    }

    public void onClickCancel() {
        stopEditing();
    }

    void onClickDone() {
        startExport();
    }

    /**
     * Moves the activated state from the previous button to the clicked one, maps the view id to a
     * filter type, and shows that filter's stored progress. An id not listed keeps the previous
     * filterType. filterType is set before setProgress because setProgress fires SeekBarListener,
     * which stores the progress under the current filterType. In the other order, the progress of
     * the newly chosen filter would overwrite the value of the filter selected before.
     */
    void onFilterClicked(View view) {
        if (selectedFilterView != null) {
            selectedFilterView.setActivated(false);
        }
        view.setActivated(true);

        switch (view.getId()) {
            case R.id.llAdjustDisplayBrightness:
                filterType = ColorFilterManager.FilterType.BRIGHTNESS;
                break;
            case R.id.llAdjustDisplayContrast:
                filterType = ColorFilterManager.FilterType.CONTRAST;
                break;
            case R.id.llAdjustDisplaySaturation:
                filterType = ColorFilterManager.FilterType.SATURATION;
                break;
            case R.id.llAdjustDisplayHue:
                filterType = ColorFilterManager.FilterType.HUE;
                break;
            case R.id.llAdjustDisplayVibrance:
                filterType = ColorFilterManager.FilterType.VIBRANCE;
                break;
            case R.id.llAdjustDisplayShadow:
                filterType = ColorFilterManager.FilterType.SHADOWS;
                break;
        }
        mSeekBar.setProgress(colorFilterManager.getProgress(filterType));
        selectedFilterView = view;
    }

    /**
     * Runs the transcode off the main thread behind a horizontal progress dialog. The result
     * string is always null; a failure is carried in exception instead.
     */
    class ExportTask extends AsyncTask<Void, Integer, String> {

        /**
         * Set by doInBackground on any failure, and read in onPostExecute to choose between
         * finishing and showing an error dialog.
         */
        private Exception exception;

        private ProgressDialog progressDialog;
        /**
         * Assigned on the background thread. The cancel listener checks it for null because a
         * cancel can come before it exists.
         */
        private BaseVideoTranscoder transcoder;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            // A back press and the Cancel button both go through dialog.cancel(), which runs the
            // cancel listener below; touches outside the dialog are ignored.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setOnCancelListener(dialog -> {
                Logger.logDebug("cancel adjust display progress");
                // Stops the task and tells the transcoder to stop. Because startExport called
                // releasePlayer, the clip is then loaded into the player again without auto-play,
                // and playback starts after 500 ms if a player still exists.
                cancel(true);
                if (transcoder != null) {
                    transcoder.setCancelled(true);
                }
                playCurrentClip(false);
                videoPlayer.postDelayed(() -> {
                    if (videoPlayer != null) {
                        videoPlayer.play();
                    }
                }, 500);
            });
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
                    getString(R.string.cancel),
                    (dialog, which) -> dialog.cancel());
            progressDialog.setMessage(getString(R.string.adjust_display_applying_filters));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            ProjectSaver.getInstance().cacheProject(project);

            String outputFile = null;

            try {
                // The output path comes from the project id. The clip's own file is replaced only
                // after the transcode succeeds.
                outputFile = StorageUtils.getVideoPath(project.getId(), "");

                transcoder = BaseVideoTranscoder.createTranscoder(getActivity(), project);
                transcoder.setCropToFit(true);
                transcoder.setVideoFilter(externalFilter);
                // Speed is applied only to clips of the video type.
                transcoder.setSpeedEnabled(clip.getType() == VideoClip.TYPE_VIDEO_CLIP);
                transcoder.setOutputPath(outputFile);
                transcoder.setAntiAlias(false);
                // Progress goes through ExportProgressRelay because AsyncTask's publishProgress is
                // protected and final, so only this task can call it.
                transcoder.setProgressListener(new ExportProgressRelay(this));
                transcoder.transcode(clip);

                // After a cancel, the clip and project are left untouched.
                if (!isCancelled()) {
                    if (!new File(outputFile).exists()) {
                        throw new FileNotFoundException("Output file doesn't exist.");
                    }
                    // From here on the clip is being rewritten, so the dialog can no longer be
                    // cancelled.
                    progressDialog.setCancelable(false);
                    project.deleteClipFramesIfNotUsed(clip);
                    // The clip is pointed at the new file only after the file's existence has been
                    // checked. Its size and frames are then regenerated and saved before the
                    // project duration is recounted.
                    clip.setFile(outputFile);
                    clip.setServiceFile(true);
                    clip.updateVideoSize();
                    VideoClipManager.generateVideoFrames(clip);
                    clip.update();
                    // recount project duration
                    project.recountVideoDurationAndFrames();
                    DatabaseHelper.getInstance().projectInfoDao().appendLog(project,
                            " DISPLAY[" + clip.getId() + "]");
                }
            } catch (Exception e) {
                // Any failure, including a missing output file, is kept for onPostExecute, and the
                // partial output is removed.
                exception = e;
                StorageUtils.deleteFile(outputFile);
            }

            return null;
        }

        /**
         * Called on the transcoder's thread through ExportProgressRelay; publishProgress hands the
         * value to onProgressUpdate on the main thread.
         */
        void reportProgress(int progress) {
            publishProgress(progress);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String outputFile) {
            // The task can outlive the screen, so nothing is shown once the activity is gone. A
            // cancelled task never reaches this method: AsyncTask calls onCancelled instead, and
            // that method is not overridden.
            if (getActivity() == null || getActivity().isDestroyed()) return;

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (exception == null) {
                finishEditing();
            } else {
                DialogHelper.showErrorAndLog(getActivity(), exception);
            }
        }

    }

    @Override
    protected ViewGroup getOverlayContainer() {
        return adViewGroup;
    }

    @Override
    protected String getScreenTag() {
        return getString(R.string.adjust_display);
    }

    /**
     * Creates the fragment and stores the clip id on it through VideoEditFragment.withClipId.
     */
    public static AdjustDisplayFragment newInstance(int clipId) {
        final AdjustDisplayFragment result = new AdjustDisplayFragment();
        VideoEditFragment.withClipId(result, clipId);
        return result;
    }

    /**
     * Configures the shared player for looping, unmuted single-clip playback through
     * externalFilter, prepares it, and posts a play call. It does nothing when the fragment is
     * detached or there is no player.
     */
    void setupPlayer(boolean playWhenReady) {
        if (isAdded() && videoPlayer != null) {
            videoPlayer.setGlPlayerListener(null);
            videoPlayer.setSingleClipMode(true);
            videoPlayer.setAutoPlay(playWhenReady);
            videoPlayer.setLooping(true, true);
            videoPlayer.setMuted(false);
            videoPlayer.setClip(clip);
            videoPlayer.setBackgroundFilter(externalFilter);
            videoPlayer.prepare();
            // Play is posted so it runs after prepare returns; PlayerStartRunnable checks the
            // player and the attachment again at that point.
            mRootView.post(new PlayerStartRunnable(this));
        }
    }

    /**
     * Used after an export is cancelled: playClip gets a PlayerEventListener, which runs
     * setupPlayer once a surface is ready.
     */
    private void playCurrentClip(final boolean playWhenReady) {
        if (getEditActivity() != null) {
            playClip(clip, new PlayerEventListener(this, playWhenReady));
        }
    }
}
