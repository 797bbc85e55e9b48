/*
 * Edits one clip with a linear or radial tilt-shift blur: the user picks a mode with three
 * buttons, shapes the blur on a live GL preview with taps and gestures, then submits to transcode
 * the clip with the effect built in. onPlayerReady loads the project and clip and builds the
 * preview renderer, and applyPreview wires that renderer into the shared player. Submit passes a
 * pro check and a storage check, then runs TranscodeTask, which copies the preview filter into a
 * new renderer through the clip's rotations and swaps the written file into the clip. The fields
 * filter, filterType, clip and clipRotation carry state between these steps.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.tiltshift;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClipManager;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo.EditVideoActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoViewProvider;

import java.io.File;
import java.io.FileNotFoundException;

import unnamed.MediaFileUtils;
import unnamed.BillingManager;
import unnamed.GlFilter;
import unnamed.GlRenderer;
import unnamed.Logger;
import unnamed.MathUtils;
import unnamed.MediaUtils;
import unnamed.ProjectSaver;
import unnamed.RadialFilter;
import unnamed.StorageUtils;
import unnamed.TextureType;
import unnamed.VideoEditFragment;
import unnamed.VideoTouchHandler;
import unnamed.BaseVideoTranscoder;

public class TiltShiftFragment extends VideoEditFragment {
    ViewGroup mRootView;
    ViewGroup adViewGroup;

    /**
     * The clip being edited; loadActiveProject sets it, and a successful transcode points it at
     * the new file.
     */
    VideoClip clip;

    View mSubmitButton;
    View mActiveFilterView;

    /**
     * Preview renderer, installed as the player's background filter; gestures and mode buttons
     * change it, and TranscodeTask reads its output filter. It stays null until onPlayerReady
     * runs, so the gesture handlers check it before use.
     */
    GlRenderer filter;
    private VideoProject project;
    /**
     * Rotation from the clip file's metadata; mapTouchPoint and mapAngle treat 90 and 270 apart
     * from every other value.
     */
    private int clipRotation;
    /**
     * The chosen blur mode; NONE makes submit just close the screen, and the mode is reapplied to
     * the renderer in onResume and applyPreview.
     */
    private GlRenderer.GradientMode filterType;

    private Unbinder unbinder;

    /**
     * True when no effect is chosen or the user is pro; otherwise submit shows the upgrade dialog
     * first.
     */
    private boolean canSubmit() {
        return filterType == GlRenderer.GradientMode.NONE
                || BillingManager.isPro(BriroTroApp.getInstance().getPreferences());
    }

    public static TiltShiftFragment newInstance(int clipId) {
        TiltShiftFragment fragment = new TiltShiftFragment();
        withClipId(fragment, clipId);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logScreen("Tilt Shift page");
        // The none button starts as the activated view and submit starts disabled, matching the
        // NONE mode that onPlayerReady sets.
        mActiveFilterView.setActivated(true);
        mSubmitButton.setEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tilt_shift, container, false);
        // The unbinder is kept so onDestroyView can clear the bound views and click listeners.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void onPlayerReady(VideoPlayerView player) {
        // Order matters: the project, the clip and the renderer must exist before applyPreview
        // uses them.
        loadActiveProject();
        filter = new GlRenderer(TextureType.SAMPLER_EXTERNAL_OES);
        filterType = GlRenderer.GradientMode.NONE;
        applyPreview(true);
        // Posted, so the refresh runs on a later pass of the UI thread after the settings just
        // applied.
        mRootView.post(() -> {
            if (player != null) {
                player.refresh();
            }
        });
    }

    /**
     * Copies the mode and parameters of the preview filter into the given renderer,
     * mapping center point and angle back through the clip's rotation.
     */
    private void syncFilterFromEditor(final GlRenderer fillerRenderer) {
        // Any output filter that is not radial is treated as linear; the NONE mode never gets
        // here, because disposePlayerSubscription returns before the transcode.
        final GlFilter glFilter = filter.getOutputFilter();
        boolean isRadial = glFilter instanceof RadialFilter;
        GlRenderer.GradientMode gradientMode = isRadial ? GlRenderer.GradientMode.RADIAL : GlRenderer.GradientMode.LINEAR;
        // Center and angle are mapped through the file rotation and the user rotation before they
        // reach the transcode renderer; the size passes through unchanged.
        PointF centerPoint = mapTouchPoint(glFilter.getCenter()[0], glFilter.getCenter()[1]);
        float angle = mapAngle(glFilter.getAngle());
        fillerRenderer.setModeAndParams(gradientMode, centerPoint.x, centerPoint.y, glFilter.getSize(), angle);
    }

    // maps a normalized preview point according to the file rotation and the user rotation of the clip
    private PointF mapTouchPoint(float x, float y) {
        int rotateAngle = clip.getRotateAngle();
        Logger.log("initial point: " + x + " " + y + " clip rotation: " + clipRotation + " user rotation: " + rotateAngle);
        PointF result = new PointF(x, y);
        // Example: file rotation 90 and user rotation 90 turn (0.2, 0.3) into (0.3, 0.8); file
        // rotation 0 and user rotation 180 turn it into (0.8, 0.7).
        if (clipRotation == 90 || clipRotation == 270) {
            // In this sideways case, a user rotation of 180 keeps the point and 0 flips both axes;
            // any unlisted angle also keeps it, because result starts as the input.
            switch (rotateAngle) {
                case 0:
                    result.x = 1.0f - x;
                    result.y = 1.0f - y;
                    break;
                case 90:
                    result.x = y;
                    result.y = 1.0f - x;
                    break;
                case 180:
                    result.x = x;
                    result.y = y;
                    break;
                case 270:
                    result.x = 1.0f - y;
                    result.y = x;
                    break;
            }
        } else {
            // For the other file rotations, a user rotation of 0 or any unlisted angle keeps the
            // point, while 90 and 270 each flip one axis.
            switch (rotateAngle) {
                case 90:
                    result.x = x;
                    result.y = 1.0f - y;
                    break;
                case 180:
                    result.x = 1.0f - x;
                    result.y = 1.0f - y;
                    break;
                case 270:
                    result.x = 1.0f - x;
                    result.y = y;
                    break;
                default:
                    break;
            }
        }
        Logger.log("resulting point: " + result.x + " " + result.y);
        return result;
    }

    /**
     * The base rotation is the user rotation alone, or the user rotation plus (clipRotation - 270)
     * for sideways files, normalized before the filter angle is added; the sum itself is not
     * normalized. Example: file 90, user 0 and angle 30 give normalizeAngle(-180) + 30.
     */
    private float mapAngle(float angle) {
        int rotateAngle = clip.getRotateAngle();
        float result = MathUtils.normalizeAngle(clipRotation == 90 || clipRotation == 270 ? rotateAngle + (clipRotation - 270) : rotateAngle) + angle;
        Logger.log("initial angle: " + angle + " resulting angle: " + result);
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call, the fragment's bound view fields are null.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // filter is null until onPlayerReady runs, so an early resume skips this; later resumes
        // restore the chosen mode on the renderer.
        if (filter != null) {
            filter.setMode(filterType);
        }
    }

    public void onClickCancel() {
        // Stops preview playback when a player is attached, then leaves the screen without
        // changing the clip.
        if (getVideoPlayer() != null)
            getVideoPlayer().cancelPlayback();
        stopEditing();
    }

    @Override
    protected ViewGroup getOverlayContainer() {
        return adViewGroup;
    }

    @Override
    protected String getScreenTag() {
        return getString(R.string.edit_toolbar_item_tiltshift);
    }

    /**
     * Pro users and the NONE mode go straight to the apply path; everyone else first gets the
     * dialog handled by SubmitDialogCallback.
     */
    void onClickSubmit() {
        if (canSubmit()) {
            disposePlayerSubscription();
            return;
        }
        EditVideoActivity activity = (EditVideoActivity) getActivity();
        MediaUtils.checkAndShowDialog(getActivity(), BriroTroApp.getInstance().getPreferences(),
                null, new SubmitDialogCallback(this), false);
    }

    /**
     * This is the apply path: it stops and releases the preview player, then either closes the
     * screen (NONE), warns about low storage, or disables submit and starts the transcode.
     */
    public void disposePlayerSubscription() {
        Logger.log("submit0");
        if (getVideoPlayer() != null) {
            getVideoPlayer().stopPlayback();
            releasePlayer();
        }
        Logger.log("submit1");
        if (filterType == GlRenderer.GradientMode.NONE) {
            stopEditing();
            return;
        }
        Logger.log("submit2");
        // Free storage and the clip's estimated size are both in megabytes; when space is short,
        // the yes/no dialog can still start the transcode through NoSpaceClickListener.
        if (MediaUtils.getAvailableStorageMb() < clip.calculateFilesizeInMb()) {
            DialogHelper.createYesNoDialog(getActivity(),
                    R.string.app_name,
                    R.string.msg_project_no_space,
                    new NoSpaceClickListener(this));
            return;
        }
        Logger.log("submit3");
        // Submit is disabled so a second tap cannot start another transcode while this one runs.
        mSubmitButton.setEnabled(false);
        Logger.log("submit4");
        startTranscode();
    }

    /**
     * Runs a new TranscodeTask on AsyncTask's default executor. NoSpaceClickListener also enters
     * here after the storage warning.
     */
    final void startTranscode() {
        new TranscodeTask().execute();
    }

    /**
     * Shared by the three mode buttons: it moves the activated state to the tapped button, sets
     * filterType from the button's id, and enables submit only for linear and radial. A view with
     * any other id keeps the previous mode but still becomes the activated view.
     */
    void onFilterClicked(View view) {
        if (mActiveFilterView != null) {
            mActiveFilterView.setActivated(false);
        }
        view.setActivated(true);
        switch (view.getId()) {
            case R.id.tilt_shift_none_button:
                filterType = GlRenderer.GradientMode.NONE;
                mSubmitButton.setEnabled(false);
                break;

            case R.id.tilt_shift_linear_button:
                filterType = GlRenderer.GradientMode.LINEAR;
                mSubmitButton.setEnabled(true);
                break;

            case R.id.tilt_shift_radial_button:
                filterType = GlRenderer.GradientMode.RADIAL;
                mSubmitButton.setEnabled(true);
                break;

            default:
                break;
        }
        filter.setMode(filterType);
        mActiveFilterView = view;
    }

    /**
     * Reads the current project, the clip and the file's rotation metadata. stopEditing does not
     * return from this method, so the clip lookup below still runs after a missing project or
     * player.
     */
    private void loadActiveProject() {
        project = EditorSession.getInstance().getCurrentProject(getActivity());
        if (project == null) {
            Logger.logException(new RuntimeException("VideoProjectScope.getActiveProject() is empty!"));
            stopEditing();
        }
        if (videoPlayer == null) {
            stopEditing();
        }
        clip = getVideoClip();
        //rotation metadata of the clip's file
        clipRotation = MediaFileUtils.getRotation(clip.getFile());
    }

    /**
     * Configures the shared player for this screen (looping, no controls, touch on, the tilt-shift
     * renderer, this fragment's touch handler and the clip), then prepares it. It returns early
     * when the fragment is detached, because PlayerReadyCallback can call it later.
     */
    void applyPreview(boolean autoPlay) {
        if (!isAdded()) return;
        filter.setMode(filterType);
        videoPlayer.setAutoPlay(autoPlay);
        videoPlayer.setGlPlayerListener(null);
        videoPlayer.setLooping(true, true);
        videoPlayer.setControlsVisible(false);
        videoPlayer.setTouchEnabled(true);
        videoPlayer.setBackgroundFilter(filter);
        videoPlayer.setVideoTouchHandler(new TouchHandler(videoPlayer));
        videoPlayer.setClip(clip);
        videoPlayer.prepare();
        // Submit state follows the mode, so reapplying the preview after a cancelled transcode
        // re-enables submit for linear or radial.
        mSubmitButton.setEnabled(filterType != GlRenderer.GradientMode.NONE);
        // Posted, so player and isAdded() are checked again when it runs. Photos take the project
        // orientation, videos their own.
        mRootView.post(() -> {
            if (videoPlayer != null && isAdded())
                videoPlayer.setOrientation(clip.isPhoto() ? project.getOrientation() : clip.getOrientation());
        });
    }

    /**
     * Used after a cancelled transcode: it asks the edit activity to play the clip again and
     * defers applyPreview until the surface is ready. Without an edit activity, nothing happens.
     */
    void applyPreviewWhenReady(boolean autoPlay) {
        if (getEditActivity() != null) {
            playClip(clip, new PlayerReadyCallback(this, autoPlay));
        }
    }

    /**
     * onPreExecute builds the renderer copy and the progress dialog, doInBackground transcodes and
     * updates the clip and project, and onPostExecute closes the dialog and either finishes or
     * shows the error. The returned string is always null; success means error stayed null.
     */
    class TranscodeTask extends AsyncTask<Void, Integer, String> {
        /**
         * Kept on the task so TranscodeCancelListener can flag it as cancelled; it is null until
         * doInBackground creates it.
         */
        BaseVideoTranscoder transcoder;
        private ProgressDialog progressDialog;
        /**
         * Set by any failure in doInBackground and read on the UI thread in onPostExecute.
         */
        private Exception error;
        /**
         * Shadows the fragment's preview filter; this separate copy is the one handed to the
         * transcoder.
         */
        private GlRenderer filter;

        @Override
        protected void onPreExecute() {
            //offscreen copy of the preview filter for the transcoder
            filter = new GlRenderer(TextureType.SAMPLER_EXTERNAL_OES);
            syncFilterFromEditor(filter);
            progressDialog = new ProgressDialog(getActivity());
            // Cancelable so that back or the Cancel button reach TranscodeCancelListener; touches
            // outside the dialog do not cancel it.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setOnCancelListener(new TranscodeCancelListener(this));
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                    new ProgressDialogCancelListener(this));
            progressDialog.setMessage(getString(R.string.adjust_display_applying_filters));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String out = null;
            ProjectSaver.getInstance().cacheProject(project);
            try {
                out = StorageUtils.getVideoPath(project.getId(), "");
                transcoder = BaseVideoTranscoder.createTranscoder(getActivity(), project);
                transcoder.setVideoFilter(filter);
                // Speed handling is enabled only for clips of the video type.
                transcoder.setSpeedEnabled(clip.getType() == VideoClip.TYPE_VIDEO_CLIP);
                transcoder.setOutputPath(out);
                transcoder.setAntiAlias(false);
                transcoder.setProgressListener(new TranscodeProgressListener(this));
                transcoder.transcode(clip);
                // After a cancel, the transcode result is ignored and the clip keeps its old file.
                if (!isCancelled()) {
                    // A run that returns without writing the file counts as a failure, so the
                    // catch deletes the path and onPostExecute shows the error.
                    if (!new File(out).exists()) {
                        throw new FileNotFoundException("Output file doesn't exist.");
                    }
                    // Once the file exists, the dialog can no longer be cancelled while the clip
                    // and project are rewritten.
                    progressDialog.setCancelable(false);
                    // Old frames are dropped first; then the clip points at the new file, its size
                    // and frames are regenerated, and the project's duration and frame counts are
                    // recounted.
                    project.deleteClipFramesIfNotUsed(clip);
                    clip.setFile(out);
                    clip.setServiceFile(true);
                    clip.updateVideoSize();
                    VideoClipManager.generateVideoFrames(clip);
                    clip.update();
                    project.recountVideoDurationAndFrames();
                    //save project
                    DatabaseHelper.getInstance(getContext()).projectInfoDao().appendLog(project,
                            " TILTSHIFT[" + clip.getId() + "]");
                }
            } catch (Exception e) {
                // Any exception, including the missing-file case, is recorded here and the partial
                // output removed; out is still null if getVideoPath itself threw.
                error = e;
                StorageUtils.deleteFile(out);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... items) {
            // Only the first value of each update is shown.
            progressDialog.setProgress(items[0]);
        }

        @Override
        protected void onPostExecute(String outPath) {
            // After cancel(true), AsyncTask calls onCancelled instead of this method, so this runs
            // only for tasks that were not cancelled; UI work is skipped once the activity is gone
            // or destroyed.
            if (getActivity() != null && !getActivity().isDestroyed()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (error == null) {
                    finishEditing();
                } else {
                    DialogHelper.showErrorAndLog(getActivity(), error);
                }
            }
        }

        /**
         * Lets TranscodeProgressListener reach the protected publishProgress from outside the
         * task.
         */
        void publishTranscodeProgress(int value) {
            publishProgress(value);
        }

        /**
         * Gives listeners outside this class access to the enclosing fragment.
         */
        TiltShiftFragment getFragment() {
            return TiltShiftFragment.this;
        }
    }

    /**
     * Turns gestures on the preview into changes to the renderer: a tap moves the blur center
     * after an 80 ms delay, dragging offsets it, pinching scales it and rotating turns it. Guides
     * are hidden while a finger is down and shown again on release.
     */
    class TouchHandler extends VideoTouchHandler {
        /**
         * A Handler created without a looper binds to the creating thread's looper, so the delayed
         * center move runs on that thread.
         */
        private Handler handler = new Handler();
        private Runnable delayedRunnable = new TouchDelayRunnable(this, TiltShiftFragment.this);
        float touchX;
        float touchY;

        public TouchHandler(VideoViewProvider videoViewProvider) {
            super(videoViewProvider);
        }

        @Override
        public void onTap() {
            // Taps reach the base handler only when a player exists and is not busy.
            if (videoPlayer != null && !videoPlayer.isBusy())
                super.onTap();
        }

        @Override
        public void onTapPosition(float x, float y) {
            // Each tap replaces any pending move, so only the last tap within 80 ms moves the
            // center; TouchDelayRunnable reads the coordinates stored here.
            handler.removeCallbacks(delayedRunnable);
            touchX = x;
            touchY = y;
            handler.postDelayed(delayedRunnable, 80);
        }

        @Override
        public void onTouchUp() {
            handler.removeCallbacks(delayedRunnable);
            if (filter != null) filter.setGuidesVisible(true);
        }

        @Override
        public void onTouchDown(float x, float y) {
            // A new touch cancels a pending center move, so a tap quickly followed by a drag or
            // pinch does not also make the center jump.
            handler.removeCallbacks(delayedRunnable);
            if (filter != null) filter.setGuidesVisible(false);
        }

        @Override
        public void onScroll(float x, float y) {
            if (filter != null) {
                filter.setOffset(x, y);
            }
        }

        @Override
        public void onScale(float factor) {
            if (filter != null) {
                final float glArea = filter.getOutputFilter().getSize();
                float newArea = glArea * factor;
                // The new size is clamped to 0.1 through 1.0, and scale receives the ratio of new
                // to current size. Example: size 0.8 and factor 1.5 give 1.2, which is clamped to
                // 1.0, so scale(1.25) is called.
                if (newArea > 1.0f) {
                    newArea = 1.0f;
                } else if (newArea < 0.1f) {
                    newArea = 0.1f;
                }
                filter.scale(newArea / glArea);
            }
        }

        @Override
        public void onRotate(float angle) {
            if (filter != null) {
                filter.rotate(angle);
            }
        }
    }
}
