/*
 * Screen for recording a voice-over while the project video plays muted. onCreate creates the
 * VoiceRecorder, onCreateView binds views and attaches the recorder, and onPlayerReady prepares it
 * at the player's current position, so the recorder's project and paths exist before the first
 * recording. The record button toggles between startRecording and finishActivity, which is the
 * shared stop path used by surface touches, onPause and the recorder itself. Done hands the
 * capture to the recorder to encode and save; cancel discards it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.record_voice;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;

import unnamed.Logger;
import unnamed.PermissionUtils;
import unnamed.VideoEditFragment;

public class RecordVoiceFragment extends VideoEditFragment {

    ViewGroup adViewGroup;
    /** Helper class that takes care of recording */
    private VoiceRecorder voiceRecorder;
    TextView mTimeView;
    View mRecordButton;
    View mDoneButton;

    VideoPlayerView videoPlayer;
    private boolean recording;
    /**
     * Recorded time shown in the time view, advanced in 100 steps by ElapsedTimeUpdater and never
     * reset in this class, so it keeps counting across record toggles; finishActivity enables Done
     * only once it is non-zero.
     */
    int elapsedMillis;
    private Handler handler = new Handler();
    /**
     * The same runnable instance is posted and removed, which is what lets stopTimer cancel the
     * pending tick.
     */
    private Runnable timerRunnable = new ElapsedTimeUpdater(this);

    private Unbinder unbinder;

    @Override
    protected void onPlayerReady(VideoPlayerView player) {
        videoPlayer = player;
        attachTouchHandler();
        if (videoPlayer != null) {
            voiceRecorder.prepare((int) videoPlayer.getAbsoluteCurrentTime());
        }
    }

    public static RecordVoiceFragment newInstance() {
        return new RecordVoiceFragment();
    }

    @Override
    protected ViewGroup getOverlayContainer() {
        return adViewGroup;
    }

    @Override
    protected String getScreenTag() {
        return getString(R.string.voice_title);
    }

    @Override
    protected void setupPlayer() {
        setActivityFlag(false);
        super.setupPlayer();
    }

    private void finishRecording() {
        voiceRecorder.stopRecording();
    }

    private void startRecording() {
        if (videoPlayer == null) {
            return;
        }
        // Playback resumes muted only when position plus 500 lies strictly between the start
        // offset and the project duration; with offset 2000, duration 10000 and position 9600,
        // 10100 is not below 10000, so the video stays paused while audio still records.
        final long videoCurrentTime = videoPlayer.getAbsoluteCurrentTime() + 500;
        if (videoCurrentTime > voiceRecorder.getStartOffset() &&
                videoCurrentTime < voiceRecorder.getProject().getDuration()) {
            videoPlayer.setMuted(true);
            videoPlayer.play();
        }
        mRecordButton.setActivated(true);
        recording = true;
        // Done stays disabled during capture so a save cannot start on a live recording;
        // finishActivity re-enables it.
        mDoneButton.setEnabled(false);
        // The timer starts before the recorder; if the recorder fails to initialise it calls
        // finishActivity, which stops the timer again.
        startTimer();
        voiceRecorder.startRecording();
    }

    private void attachTouchHandler() {
        videoPlayer.setGlPlayerListener(null);
        videoPlayer.setEditMode(true);
        videoPlayer.setResetAfterFinish(false);

        // Touches on the video surface now go to PlaybackTouchHandler, so tapping the playing
        // video ends the session.
        videoPlayer.getSurfaceView().setVideoTouchEventListener(new PlaybackTouchHandler(this, videoPlayer));
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info("Open Record Voice page");
        // Done starts disabled until a session has accumulated elapsed time.
        mDoneButton.setEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        voiceRecorder = new VoiceRecorder();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                  final ViewGroup container,
                  final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_record_voice, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The recorder is attached after binding so its calls back into this fragment reach bound
        // views; onDestroyView detaches it before unbinding.
        voiceRecorder.attachView(this);
        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        voiceRecorder.detachView();
        unbinder.unbind();
    }

    private void stopTimer() {
        handler.removeCallbacks(timerRunnable);
    }

    final void startTimer() {
        handler.postDelayed(timerRunnable, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A plain pause ends the session through finishActivity; when the activity is finishing,
        // only the timer and recorder are released, leaving buttons and player untouched.
        if (!getActivity().isFinishing()) {
            finishActivity();
        } else {
            stopTimer();
            voiceRecorder.releaseRecorder();
        }
    }

    /**
     * Ends a recording session without leaving the screen: button and flag are reset, the video
     * paused and the timer stopped. releaseRecorder waits for the capture thread, so this call
     * blocks until its current read returns.
     */
    void finishActivity() {
        mRecordButton.setActivated(false);
        recording = false;
        if (elapsedMillis != 0) {
            mDoneButton.setEnabled(true);
        }
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        stopTimer();
        voiceRecorder.releaseRecorder();
    }

    /**
     * Called by VoiceRecorder on discard and when prepare finds no project; it delegates to
     * stopEditing.
     */
    void getProgressDialog() {
        stopEditing();
    }

    /**
     * Called by VoiceRecorder after a successful save; it delegates to finishEditing.
     */
    void subscribePlayer() {
        finishEditing();
    }

    void showErrorDialog(final int errorTextId) {
        DialogHelper.showDialog(getActivity(), errorTextId, null);
    }

    public void onClickCancel() {
        voiceRecorder.discard();
    }

    public void onClickDone() {
        finishRecording();
    }

    void onClickRecord() {
        // Without record-audio permission the click is ignored; no permission request is made
        // here.
        if (PermissionUtils.hasRecordAudioPermission(getActivity())) {
            if (recording) {
                finishActivity();
            } else {
                startRecording();
            }
        }
    }
}
