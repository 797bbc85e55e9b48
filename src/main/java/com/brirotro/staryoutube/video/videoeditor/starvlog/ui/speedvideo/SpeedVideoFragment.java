/*
 * Lets the user change the playback speed of one project clip, optionally over a trimmed range,
 * and then renders it. Once the base class reports the player view ready, onPlayerReady loads the
 * project and clip, attaches a MoviePlayerFragment, and configures the trim timeline and speed
 * seek bar. After that, SeekBarListener and SpeedPlayerListener read and write this fragment's
 * package-visible fields directly. Done exits at speed 1.0; otherwise it runs SpeedAdjustTask,
 * which transcodes the clip in the background, points the clip at the new file and recomputes
 * project totals. A shared Handler schedules delayed player resumes and pointer hiding.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.speedvideo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClipManager;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline.TrimVideoTimelineView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment.MoviePlayerFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

import unnamed.MediaFileUtils;
import unnamed.Logger;
import unnamed.MediaUtils;
import unnamed.MusicSorter;
import unnamed.ProjectSaver;
import unnamed.RangedSpeedSetting;
import unnamed.StorageUtils;
import unnamed.TimeFormatter;
import unnamed.VideoEditFragment;
import unnamed.BaseVideoTranscoder;

public class SpeedVideoFragment extends VideoEditFragment implements TrimVideoTimelineView.TrimViewListener {
    /**
     * Holds the delayed resume and pointer-hide callbacks; SpeedPlayerListener also removes
     * callbacks from it.
     */
    Handler handler = new Handler();
    ViewGroup rootView;
    /**
     * Returned by getOverlayContainer; bound to the timeline placeholder view.
     */
    ViewGroup adViewGroup;
    SeekBar adjustSpeedSeekBar;
    TrimVideoTimelineView trimView;
    TextView mTvSpeedValue;
    TextView trimCaptionLeftTextView;
    TextView trimCaptionCenterTextView;
    TextView trimCaptionRightTextView;
    View doneButton;
    /**
     * Built in onActivityCreated and scheduled by seekForTrimGesture; removed by pausePlayer,
     * onPlaybackPaused and onDestroyView.
     */
    Runnable pointerHideRunnable;
    /**
     * Null before onPlayerReady, after removePlayerFragment and while a speed task runs. Every
     * player call here checks it first.
     */
    MoviePlayerFragment moviePlayerFragment;
    /**
     * Multiplier chosen on the seek bar; exactly 1.0 makes Done leave without transcoding.
     */
    float speed = 1.0f;
    private Unbinder unbinder;
    private VideoClip videoClip;
    private VideoProject videoProject;
    /**
     * Trim bounds captured in applySpeed and read by SpeedAdjustTask, so the task uses the range
     * as it was when Done was pressed.
     */
    private int startTrim;
    private int endTrim;

    public void onClickCancel() {
        stopEditing();
    }

    public void onClickDone() {
        applySpeed();
    }

    @Override
    protected ViewGroup getOverlayContainer() {
        return adViewGroup;
    }

    @Override
    protected String getScreenTag() {
        return getString(R.string.adjust_speed_title);
    }

    /**
     * Pauses the timeline before base setup, then detaches any existing player fragment so only
     * the one from finishActivity remains.
     */
    @Override
    protected void setupPlayer() {
        trimView.pauseVideo();

        super.setupPlayer();

        removePlayerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speed_video, container, false);
        // The unbinder is kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public static SpeedVideoFragment newInstance(int clipId) {
        SpeedVideoFragment fragment = new SpeedVideoFragment();
        // Stores the clip id through the base class helper.
        withClipId(fragment, clipId);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info("Adjust Clip Speed page");

        // Done stays disabled until setEditingEnabled(true) or the first user drag on the seek
        // bar.
        doneButton.setEnabled(false);

        // Acts only while a player exists: it seeks back to the trim start and hides the timeline
        // pointer.
        pointerHideRunnable = () -> {
            if (moviePlayerFragment != null) {
                onPointerChanged(trimView.getStartTrim());
                trimView.setPointerVisible(false);
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending hide is removed before unbinding because the runnable reads trimView, which
        // unbind sets to null.
        handler.removeCallbacks(pointerHideRunnable);
        unbinder.unbind();
        Logger.debug("on destroy");
    }

    /**
     * Called by the timeline when the pointer moves, and internally to seek. It pauses first,
     * which also cancels a scheduled pointer hide, and logs instead of throwing if the player
     * fails.
     */
    @Override
    public void onPointerChanged(int pointerPosition) {
        if (moviePlayerFragment != null) {
            pausePlayer();
            try {
                moviePlayerFragment.getPlayer().seekTo((long) pointerPosition);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("on pause");

        // Safe to touch trimView here because unbind only nulls it in onDestroyView, which comes
        // later.
        trimView.pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("on resume");

        trimView.playVideo();
    }

    /**
     * Removes a scheduled pointer hide, and pauses only when playback is actually running.
     */
    private void pausePlayer() {
        handler.removeCallbacks(pointerHideRunnable);

        if (moviePlayerFragment != null && moviePlayerFragment.isPlaying()) {
            moviePlayerFragment.pausePlayback();
        }
    }

    private void setupSpeedSeekBar() {
        adjustSpeedSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }

    /**
     * Starts with the whole clip selected, from 0 to its duration, and needs videoClip already
     * loaded by loadActiveProject.
     */
    private void setupTrimView() {
        trimView.setLongTouchEnabled(true);
        trimView.setDuration(videoClip.getDuration());
        trimView.setTrimViewListener(this);

        trimView.setStartTrim(0);
        trimView.setEndTrim(videoClip.getDuration());
        updateTrimCaptions(trimView.getStartTrim(), trimView.getEndTrim());
    }

    /**
     * Moving the start handle pauses playback, hides the pointer, moves the player's range start
     * and seeks there so the frame under the handle shows.
     */
    @Override
    public void onStartTrimChanged(int startTrim) {
        if (moviePlayerFragment == null) {
            return;
        }
        pausePlayer();
        trimView.setPointerVisible(false);
        try {
            moviePlayerFragment.setRangeStart(startTrim);
            moviePlayerFragment.getPlayer().seekTo((long) startTrim);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Same as the start handle, but updates the range end and seeks to it.
     */
    @Override
    public void onEndTrimChanged(int endTrim) {
        if (moviePlayerFragment == null) {
            return;
        }
        pausePlayer();
        trimView.setPointerVisible(false);
        try {
            moviePlayerFragment.setRangeEnd(endTrim);
            moviePlayerFragment.getPlayer().seekTo((long) endTrim);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Captions update even with no player; the player range is set only once its underlying player
     * exists.
     */
    @Override
    public void onTrimRangeChanged(int startTrim, int endTrim) {
        if (moviePlayerFragment != null && moviePlayerFragment.getPlayer() != null) {
            moviePlayerFragment.setRangeStart(startTrim);
            moviePlayerFragment.setRangeEnd(endTrim);
        }
        updateTrimCaptions(startTrim, endTrim);
    }

    /**
     * trimType is ignored; only which handle was touched matters.
     */
    @Override
    public void onTrimTypeChanged(int trimType, boolean isLeftPointTouched) {
        seekForTrimGesture(isLeftPointTouched);
    }

    /**
     * Nulling the field is how other methods learn there is no player. If removal throws, the old
     * reference is kept.
     */
    private void removePlayerFragment() {
        try {
            removeFragment(moviePlayerFragment);
            moviePlayerFragment = null;
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void resumePlayer() {
        if (moviePlayerFragment != null && moviePlayerFragment.getPlayer() != null) {
            moviePlayerFragment.resumePlayback();
        }
    }

    /**
     * After a missing project is logged and stopEditing is called, execution continues and still
     * reads the clip.
     */
    private void loadActiveProject() {
        videoProject = EditorSession.getInstance().getCurrentProject(getActivity());
        if (videoProject == null) {
            Logger.error(new RuntimeException("VideoProjectScope.getActiveProject() is empty!"));
            stopEditing();
        }
        videoClip = getVideoClip();
    }

    /**
     * Enabling plays the timeline and turns on Done; disabling pauses it and turns Done off, as
     * during a speed task.
     */
    private void setEditingEnabled(boolean enabled) {
        if (enabled) {
            trimView.playVideo();
        } else {
            trimView.pauseVideo();
        }
        doneButton.setEnabled(enabled);
    }

    /**
     * Left handle: seek to the trim start, resume after 300 ms, and reschedule the pointer hide
     * for 2000 ms later. Right handle: seek 2000 before the end trim, clamped to the start. For
     * example, start 1000 and end 2500 give 500, which is clamped to 1000; playback resumes after
     * 300 ms.
     */
    private void seekForTrimGesture(boolean isLeft) {
        if (moviePlayerFragment == null) return;
        if (isLeft) {
            onPointerChanged(trimView.getStartTrim());
            handler.postDelayed(SpeedVideoFragment.this::resumePlayer, 300);
            handler.removeCallbacks(pointerHideRunnable);
            handler.postDelayed(pointerHideRunnable, 2000);
        } else {
            int pos = trimView.getEndTrim() - 2000;
            if (pos < trimView.getStartTrim()) {
                pos = trimView.getStartTrim();
            }
            onPointerChanged(pos);
            handler.postDelayed(SpeedVideoFragment.this::resumePlayer, 300);
        }
    }

    /**
     * Creates a fresh player fragment for the current project and clip, applies the current speed,
     * attaches SpeedPlayerListener, adds it to the player container and enables editing. The speed
     * task also calls this to restore a player after an error or cancellation.
     */
    protected void finishActivity() {
        moviePlayerFragment = new MoviePlayerFragment();
        moviePlayerFragment.setProject(videoProject);
        moviePlayerFragment.setClip(videoClip);
        applyPlayerSpeed(speed);
        moviePlayerFragment.setListener(new SpeedPlayerListener(this));
        replaceFragment(R.id.flPlayerContainer, moviePlayerFragment);

        //set enable default
        setEditingEnabled(true);
    }

    /**
     * Order matters: the project and clip must be loaded before the timeline, the player fragment
     * and setupTrimView use them, and the base player is released before the new player fragment
     * is attached.
     */
    @Override
    protected void onPlayerReady(VideoPlayerView view) {
        loadActiveProject();
        releasePlayer();

        trimView.setVideoClip(videoClip);

        finishActivity();

        setupTrimView();

        setupSpeedSeekBar();
    }

    /**
     * For example, start 2000 and end 7000 show 2000, 5000 and 7000 through TimeFormatter.
     */
    private void updateTrimCaptions(int start, int end) {
        trimCaptionLeftTextView.setText(TimeFormatter.formatDuration(start));
        trimCaptionCenterTextView.setText(TimeFormatter.formatDuration(end - start));
        trimCaptionRightTextView.setText(TimeFormatter.formatDuration(end));
    }

    /**
     * Requires an attached player with a play state; setting the speed then calling refresh
     * applies it.
     */
    void applyPlayerSpeed(float speed) {
        moviePlayerFragment.getPlayState().setSpeed(speed);
        moviePlayerFragment.getPlayState().refresh();
    }

    /**
     * Captures the trim range, then exits without transcoding at exactly 1.0. Otherwise it
     * estimates the output as clip size ×1.2 / speed: 100 MB at 0.5 needs 240 MB, and at 2.0 needs
     * 60 MB. If free storage is lower, ConfirmSpeedListener lets the user proceed anyway.
     */
    private void applySpeed() {
        pausePlayer();

        startTrim = trimView.getStartTrim();
        endTrim = trimView.getEndTrim();
        Logger.debug("applied speed " + speed);

        if (speed == 1.0f) {
            stopEditing();
            return;
        }

        double availableMb = MediaUtils.getAvailableStorageMb();
        double neededSizeMb = videoClip.calculateFilesizeInMb() * 1.2 / speed;
        if (availableMb < neededSizeMb) {
            DialogHelper.createYesNoDialog(getActivity(), R.string.app_name, R.string.msg_project_no_space, new ConfirmSpeedListener(this));
            return;
        }

        // show progress dialog
        new SpeedAdjustTask().execute();
    }

    private void replaceFragment(int containerId, Fragment fragment) {
        // Does nothing while the activity is missing, finishing or destroyed. It adds rather than
        // replaces, and tolerates committing after state is saved.
        if (fragment == null || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(containerId, fragment);
        ft.commitAllowingStateLoss();
    }

    private void removeFragment(Fragment fragment) {
        // Uses a plain commit, which throws if state was already saved; removePlayerFragment
        // catches that.
        if (fragment == null || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.commit();
    }

    String formatSpeed(float speed) {
        // One decimal in US format, e.g. 2.0 shows as 2.0x and 1.37 as 1.4x.
        return String.format(Locale.US, "%.1fx", speed);
    }

    /**
     * onPreExecute shows a cancellable progress dialog and detaches the player. doInBackground
     * transcodes and rewrites the clip. onPostExecute or onCancelled then finishes or restores a
     * player. Failures are kept in error, and the String result is always null.
     */
    class SpeedAdjustTask extends AsyncTask<Void, Integer, String> {
        private BaseVideoTranscoder exporter;
        private ProgressDialog progressDialog;
        private Exception error;

        @Override
        protected String doInBackground(Void... params) {
            ProjectSaver.getInstance().cacheProject(videoProject);

            String outFile = null;
            try {
                // Uses the speed and trim bounds captured when Done was pressed.
                RangedSpeedSetting setting = new RangedSpeedSetting(speed, startTrim, endTrim);

                String timeTag = "";
                outFile = StorageUtils.getVideoPath(videoProject.getId(), timeTag);

                exporter = BaseVideoTranscoder.createTranscoder(getActivity(), videoProject);
                exporter.setCropToFit(true);
                exporter.setSpeedEnabled(true);
                exporter.setSpeedSetting(setting);
                exporter.setOutputPath(outFile);
                exporter.setIncludeSound(false);
                exporter.setAntiAlias(false);

                // Transcoder progress reaches onProgressUpdate on the UI thread through
                // publishProgress.
                exporter.setProgressListener(progress -> publishProgress(progress));

                exporter.transcode(videoClip);

                // A cancelled task skips every clip and project update.
                if (!isCancelled()) {
                    Logger.debug("adjust speed action time " + startTrim + " - " + endTrim + "; result = ");

                    File file = new File(outFile);
                    if (file.exists()) {
                        // Old frames and the old duration leave the project before the clip is
                        // pointed at the new file. Then frames are regenerated, and project totals
                        // and music order are recomputed.
                        videoProject.deleteClipFramesIfNotUsed(videoClip);
                        videoProject.decreaseDuration(videoClip.getDuration());

                        // The new length is read from the output file rather than computed from
                        // the speed.
                        int duration = (int) MediaFileUtils.findDuration(outFile);
                        Logger.debug("new video clip duration %d", duration);

                        // correct video clip parameters
                        videoClip.setDuration(duration);
                        videoClip.setFile(outFile);
                        videoClip.setServiceFile(true);
                        videoClip.updateVideoSize();

                        VideoClipManager.generateVideoFrames(videoClip);
                        videoClip.update();

                        videoProject.recountVideoDurationAndFrames();
                        MusicSorter musicSorter = new MusicSorter();
                        musicSorter.setProject(videoProject);
                        musicSorter.sort();

                        DatabaseHelper.getInstance(getContext()).projectInfoDao().appendLog(videoProject, " SPEEDx" + speed + "[" + videoClip.getId() + "]");

                    } else {
                        // A missing output takes the same error path as a transcoder failure.
                        throw new FileNotFoundException("Output file doesn't exist.");
                    }
                }
            } catch (Exception e) {
                // Every failure goes to the project's error log and is kept for onPostExecute.
                // Failures after the exporter was flagged cancelled skip Logger. The partial
                // output is deleted.
                DatabaseHelper.getInstance().projectInfoDao().logError(videoProject, Log.getStackTraceString(e));
                error = e;

                if (exporter == null || !exporter.isCancelled()) {
                    Logger.error(e);
                }

                StorageUtils.deleteFile(outFile);
            }

            Logger.debug("finish before cancelled");
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            // Back and the negative button cancel the dialog, while outside touches do nothing.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) -> dialog.cancel());
            // Cancelling both cancels the task and flags the exporter so transcoding can stop.
            progressDialog.setOnCancelListener(dialogInterface -> {
                cancel(true);
                if (exporter != null) {
                    exporter.setCancelled(true);
                }
            });

            progressDialog.setMessage(getString(R.string.adjust_speed_adjusting));
            progressDialog.show();

            // The player stays detached and editing disabled until finishActivity runs again or
            // editing finishes.
            removePlayerFragment();
            setEditingEnabled(false);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the transcoder's reported progress.
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // Skips all UI work once the activity is gone.
            if (getActivity() == null || getActivity().isDestroyed()) return;

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // On success editing finishes; on failure the error is shown and a player is rebuilt
            // if none is attached.
            if (error == null) {
                finishEditing();
            } else {
                DialogHelper.showErrorAndLog(getActivity(), error);
                if (moviePlayerFragment == null) {
                    finishActivity();
                }
            }
        }

        /**
         * Runs instead of onPostExecute after cancel, and rebuilds the player only while the
         * fragment is still attached.
         */
        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            if (SpeedVideoFragment.this.isAdded() && moviePlayerFragment == null) {
                SpeedVideoFragment.this.finishActivity();
            }
        }
    }
}
