/*
 * Runs the camera screen, which records video, time-lapse and stop-motion clips and takes photos
 * into a Recordings list that it hands back to the caller as JSON. onCreate binds the views, reads
 * the "video_id" and "project_orientation" extras and wires up the RecordController, the
 * orientation listener and the controls. onResume starts the preview only when camera permission
 * is granted. Starting and stopping go through toggleRecording, startRecording and stopRecording,
 * which switch the controls and open a Recording group through ensureRecording; finished files
 * return through onFileRecorded and join the last group. Package-private fields and methods are
 * shared with the listener objects built with this activity.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.camera;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirotro.staryoutube.video.videoeditor.starvlog.AppPreferences;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.StorageDirs;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.camera.CameraGLView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.camera.PreviewFrameListener;
import com.brirotro.staryoutube.video.videoeditor.starvlog.camera.RecordController;
import com.brirotro.staryoutube.video.videoeditor.starvlog.camera.VideoRecorder;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.RecordMode;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.Recordings;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.AppBaseActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.HorizontalPicker;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.MilliChronometer;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.RotatingCameraUi;

import java.io.File;

import unnamed.AnalyticsTracker;
import unnamed.MediaFileUtils;
import unnamed.BitmapUtils;
import unnamed.CameraFocusController;
import unnamed.LayoutHelper;
import unnamed.Logger;
import unnamed.PermissionUtils;
import unnamed.StorageUtils;

/**
 * Camera activity for recording videos and taking photos.
 */
public class CameraActivity extends AppBaseActivity implements PreviewFrameListener {
    /**
     * Time-lapse files whose chronometer elapsed time is below this value are not added to the
     * recording in onFileRecorded.
     */
    static final int MIN_TIME_LAPSE_VID = 50;

    /**
     * Groups of recorded files; ensureRecording keeps one group for each run of the same mode and
     * aspect, and finishWithRecordings serializes them as JSON.
     */
    Recordings recordings;
    RecordController recorder;
    /**
     * takePicture and applyFlashMode do nothing while this is null.
     */
    Camera camera;
    /**
     * Flipped by toggleGhost; onFrameReady shows the last frame as an overlay only while this is
     * set.
     */
    boolean ghostEnabled;
    CameraFocusController focusController;
    /**
     * Either the DCIM directory or the project's video directory; when it is not videoDir,
     * onFileRecorded runs a media scan on each kept file.
     */
    String saveDir;
    RecordMode recordMode;

    CameraGLView mCameraGlView;

    ImageView mRecordModeButton;

    CameraZoomControlView cameraZoomView;
    ImageView ghostOverlayImageView;

    ImageView mIvGhost;
    ImageView mIvGrid;
    ImageView recordButton;
    TextView cancelButton;
    ImageView mIvToggleCamera;
    ImageView flashlightImageView;

    // upper and lower dim background
    View mVTopMaskFrame;
    View mVBottomMaskFrame;
    ViewGroup mVgPreviewMask;

    RotatingCameraUi mVgRootView;
    View cameraGridView;

    MilliChronometer mChronometer;
    View dotView;
    View cameraFocusView;

    HorizontalPicker mModePicker;

    private AppPreferences appPrefs;
    private LayoutHelper layoutHelper;
    private String videoDir;
    /**
     * Last frame passed to onFrameReady; setGhostVisible(true) draws it over the preview.
     */
    private Bitmap ghostBitmap = null;
    /**
     * True for a square frame; set from the intent and flipped by toggleSquare, and it picks the
     * scale mode, the mask height and which recorder setup is used.
     */
    private boolean square = true;
    /**
     * While set, stopRecording returns without stopping; startRecording clears it.
     */
    boolean stopLocked;
    /**
     * Its path is rotated and turned into the ghost frame in onRecordAction.
     */
    File outputFile;
    /**
     * Device rotation in degrees; the values 90 and 270 are swapped for the back camera in
     * onRecordAction.
     */
    int deviceOrientation;
    private boolean flashOn;
    /**
     * Once set, the cancel button reads "done" and cancel, back and finish all lead to returning
     * the recordings.
     */
    boolean doneMode = false;
    /**
     * Guards pausePreview and toggleCamera so that a second call is ignored while the preview is
     * already paused.
     */
    boolean previewPaused;
    private VideoRecorder.RecorderListener recorderListener;
    private Camera.PictureCallback pictureCallback = new PhotoSavedCallback(this);
    private final Camera.ShutterCallback shutterCallback = new ShutterSoundCallback(this);

    /**
     * Height 1 and weight 1 (set in onCreate), so the top and bottom masks that share these params
     * split the leftover space equally.
     */
    private LinearLayout.LayoutParams maskLayoutParams;

    private OrientationEventListener orientationListener;

    /**
     * For stop-motion, onFileRecorded keeps a file only while this is set and then clears it;
     * pauseRecording and startStopMoPreview set it.
     */
    boolean pendingSave;

    boolean hasStarted;

    /**
     * Drops a trailing group that has no files, then appends a new group unless the last one
     * already has the current mode and aspect. For example, recording one VIDEO clip and then
     * switching to TIME_LAPSE adds a second group, while another VIDEO clip in the same aspect
     * joins the first.
     */
    private void ensureRecording() {
        Recordings.Recording lastRecording = recordings.getLast();
        if (lastRecording != null) {
            // A null file list counts as empty, the same as a list of size zero.
            if (lastRecording.getFileList() == null || lastRecording.getFileList().size() == 0) {
                recordings.removeLast();
            }
        }

        lastRecording = recordings.getLast();
        // Front-camera and orientation values are saved only when a group is created, so switching
        // cameras without changing mode or aspect keeps using the old group.
        if (lastRecording == null || recordMode != lastRecording.mode || lastRecording.isSquare != square) {
            Recordings.Recording recording = new Recordings.Recording();
            recording.isSquare = square;
            recording.mode = recordMode;
            recording.fromFrontalCamera = mCameraGlView.isFrontCamera();
            recording.deviceOrientation = deviceOrientation;
            recordings.add(recording);
        }
    }

    private void setupFocusTouch() {
        CameraTouchListener onTouchListener = new CameraTouchListener(this);
        cameraFocusView.setOnTouchListener(onTouchListener);
    }

    /**
     * In square mode the preview area is as tall as the GL view is wide, giving a square window;
     * otherwise it takes the root view's full height, and the two weighted masks fill whatever is
     * left.
     */
    void updateMaskLayout() {
        mRecordModeButton.setImageResource(square ? R.drawable.record_video_toggle_square : R.drawable.record_video_toggle_portrait);
        int previewHeight = square ? mCameraGlView.getWidth() : mVgRootView.getHeight();
        mVTopMaskFrame.setLayoutParams(maskLayoutParams);
        mVBottomMaskFrame.setLayoutParams(maskLayoutParams);
        LinearLayout.LayoutParams previewLp = (LinearLayout.LayoutParams) mVgPreviewMask.getLayoutParams();
        previewLp.height = previewHeight;
        mVgPreviewMask.setLayoutParams(previewLp);
    }

    /**
     * A missing extra defaults to SQUARE. The recorder must be created first, because
     * applySquareMode and updatePreviewForMode both call into it.
     */
    private void initFromIntent() {
        square = getIntent().getIntExtra("project_orientation", LayoutHelper.AspectRatio.SQUARE.ordinal())
                == LayoutHelper.AspectRatio.SQUARE.ordinal();
        Logger.info("IsSquareFrame=%s", square);
        initCameraRecorder();
        applySquareMode();
        updatePreviewForMode();
    }

    /**
     * RecordingListener is attached now, while recorderListener is only built here and gets
     * attached later by startStopMoPreview.
     */
    private void initCameraRecorder() {
        recorder = new RecordController();
        recorder.init(mCameraGlView, saveDir);
        recorderListener = new RecorderStateListener(this);
        recorder.setListener(new RecordingListener(this));
        Logger.info("initCameraRecorder");
    }

    /**
     * Only the click listener is attached to the record button here; the touch listener and the
     * click listener are both handed to ModeSelectedListener.
     */
    private void setupControls() {
        RecordButtonTouchListener recordListener = new RecordButtonTouchListener(this);
        RecordButtonClickListener clickListener = new RecordButtonClickListener(this);
        recordButton.setOnClickListener(clickListener);

        mModePicker.setOnItemSelectedListener(new ModeSelectedListener(this, recordListener, clickListener));
    }

    /**
     * Sends the preview rectangle to analytics once, then turns the preference off so that later
     * calls skip it.
     */
    void logCameraOrientation() {
        if (appPrefs.isLogCameraOrientationNeeded()) {
            AnalyticsTracker.getInstance().trackPreview(mCameraGlView.getPreviewRect());
            appPrefs.disableCameraOrientationLogging();
        }
    }

    /**
     * Stops any clip still running, throws away every group, releases the recorder and ends with
     * RESULT_CANCELED.
     */
    void cancelCapture() {
        if (recorder != null && recorder.isRecording())
            toggleRecording();

        recordings.removeAll();
        if (recorder != null)
            recorder.release();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * pendingSave is set before stopping so that the stop-motion file which comes back is kept;
     * the recorder listener is then detached.
     */
    private void pauseRecording() {
        if (recorder != null) {
            mChronometer.stop();
            mChronometer.reset();
            pendingSave = true;
            if (recorder.isRecording()) {
                stopRecording();
            }
            recorder.setRecorderListener((VideoRecorder.RecorderListener) null);
        }
    }

    /**
     * While video is active, the ghost frame is built from outputFile's path, rotated for the
     * device; otherwise the recorder captures a frame and reports it back to this activity as the
     * PreviewFrameListener.
     */
    void onRecordAction() {
        if (recorder.isVideoActive()) {
            int deviceOrientation = this.deviceOrientation;
            // the back camera's sensor is mirrored against the front one for landscape orientations
            if (!mCameraGlView.isFrontCamera()) {
                // For the back camera, 90 becomes 270 and 270 becomes 90; 0 and 180 pass through
                // unchanged.
                if (this.deviceOrientation == 90) {
                    deviceOrientation = 270;
                } else if (this.deviceOrientation == 270) {
                    deviceOrientation = 90;
                }
            }

            // The result goes through onFrameReady, the same path as a captured frame.
            onFrameReady(MediaFileUtils.rotatePath(outputFile.getPath(), deviceOrientation));
        } else {
            recorder.startCapture(this);
        }
    }

    /**
     * Posts the restart to the UI thread rather than running it on the caller's thread.
     */
    void restartPreviewOnUi() {

        runOnUiThread(new PreviewRestartRunnable(this));
    }

    /**
     * Does nothing unless done mode is on.
     */
    void finishWithRecordings() {
        if (doneMode) {
            Intent data = new Intent();
            data.putExtra("recordings", recordings.toJson());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * The listener is enabled only when the device can detect orientation, so deviceOrientation
     * may never change.
     */
    private void setupOrientationListener() {
        orientationListener = new DeviceOrientationListener(this, this, SensorManager.SENSOR_DELAY_NORMAL);

        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    /**
     * INVISIBLE keeps the button's layout space, so the other controls do not move when a device
     * has at most one camera.
     */
    private void hideToggleIfSingleCamera() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            if (Camera.getNumberOfCameras() <= 1) {
                mIvToggleCamera.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateScaleMode() {
        // Scale mode 1 is used for square frames and 0 for portrait.
        mCameraGlView.setScaleMode(square ? 1 : 0);
        updateMaskLayout();
    }

    private void setupZoomListener() {
        cameraZoomView.setZoomLevelChangedListener(new ZoomLevelListener(this));
    }

    /**
     * The yes and no buttons are handled by DialogClickListener.
     */
    private void showCancelDialog() {
        DialogHelper.createDialogWithButtons(this, R.string.camera_alert_record_cancel_title,
                R.string.no, R.string.yes, getString(R.string.camera_alert_record_cancel_message),
                new DialogClickListener(this));
    }

    /**
     * Time-lapse runs the chronometer at speed 2 and every other mode at 30; stop-motion keeps its
     * count across shots, and every other mode is reset here.
     */
    void updateChronometerMode() {
        if (recordMode == RecordMode.TIME_LAPSE) {
            mChronometer.setFpsSpeed(2);
        } else {
            mChronometer.setFpsSpeed(30);
        }
        if (recordMode == RecordMode.STOP_MO) {
            mChronometer.enableStopMotionMode();
        } else {
            mChronometer.reset();
            mChronometer.disableStopMotionMode();
        }
    }

    /**
     * Same start sequence as the start branch of toggleRecording, but it also clears stopLocked
     * and does not check isReady first.
     */
    void startRecording() {
        recorder.setOrientation(deviceOrientation);
        if (!hasStarted) {
            hasStarted = true;
        }
        stopLocked = false;
        showRecordingControls();
        recorder.startRecording(recordMode);
        Logger.info("START");
        setGhostVisible(false);
        // Opens or reuses a group that matches the mode and aspect now in use.
        ensureRecording();
    }

    /**
     * Scale mode is forced to 1 here; setControlsEnabled calls updateScaleMode right after this to
     * apply the real aspect.
     */
    private void startPreview() {
        mCameraGlView.setCameraPreviewListener(new CameraReadyListener(this));
        mCameraGlView.onResume();
        mCameraGlView.setScaleMode(1);
    }

    /**
     * Does nothing while stopLocked is set; it also stops when the recorder is not ready, not only
     * when it is recording.
     */
    void stopRecording() {
        if (stopLocked) {
            return;
        }
        if (recorder.isRecording() || !recorder.isReady()) {
            recorder.stopRecording();
            if (recordMode == RecordMode.STOP_MO) {
                // Stop-motion pauses rather than stops, so elapsed time adds up across shots.
                mChronometer.pause();
            } else {
                mChronometer.stop();
            }
            showIdleControls();
            Logger.info("STOP");
        }
    }

    void updatePreviewForMode() {
        RecordMode mode = recordMode;
        // Time-lapse and portrait video take the rotated recorder, stop-motion gets its own
        // preview, and photo and square video use the plain recorder; for example, VIDEO with
        // square false makes the condition false and goes to the rotated recorder.
        if (mode != RecordMode.TIME_LAPSE && (mode != RecordMode.VIDEO || square)) {
            if (recordMode == RecordMode.STOP_MO) {
                startStopMoPreview();
            } else {
                recorder.prepareRecorder();
            }
        } else {
            recorder.prepareRotatedRecorder();
        }
    }

    /**
     * On devices without high-res preview support the preview drops to 720x480; the preview is
     * then paused with restart so that the stop-motion recorder setup takes effect.
     */
    void startStopMoPreview() {
        pendingSave = true;
        if (!layoutHelper.isHighResPreviewSupported()) {
            mCameraGlView.setPreviewSize(720, 480);
        }
        recorder.prepareStopMotionRecorder();
        recorder.setRecorderListener(recorderListener);
        pausePreview(true);
    }

    private void applySquareMode() {
        recorder.setSquare(square);
    }

    /**
     * A group is made sure to exist before the shot. If takePicture throws, the record button is
     * re-enabled and an error dialog is shown.
     */
    void takePicture() {
        if (camera != null) {
            ensureRecording();
            try {
                camera.takePicture(shutterCallback, null, pictureCallback);
            } catch (RuntimeException e) {
                Logger.error(e);
                recordButton.setEnabled(true);
                DialogHelper.showDialog(this, R.string.camera_error_take_picture, null);
            }
        }
    }

    /**
     * Ignored while recording or while the preview is already paused; the switch itself is handled
     * by CameraSwitchListener once the GL view has paused.
     */
    private void toggleCamera() {
        if (!recorder.isRecording() && !previewPaused) {
            mCameraGlView.setCameraPreviewListener(new CameraSwitchListener(this));
            previewPaused = true;
            mCameraGlView.onPause();
            mVgRootView.reapplyOrientation();
            setGhostVisible(false);
            hasStarted = false;
        }
    }

    private void toggleFlashlight() {
        flashOn ^= true;
        // The button's activated state follows flashOn, and onPause clears both together.
        flashlightImageView.setActivated(flashOn);
        applyFlashMode();
    }

    private void toggleGhost() {
        ghostEnabled ^= true;
        if (ghostEnabled) {
            mIvGhost.setImageResource(R.drawable.camera_ghost_on);
            // During recording the ghost stays hidden even when it is switched on.
            if (!recorder.isRecording()) {
                setGhostVisible(true);
            }
        } else {
            mIvGhost.setImageResource(R.drawable.camera_ghost_off);
            setGhostVisible(false);
        }
    }

    private void toggleGrid() {
        if (cameraGridView.getVisibility() == View.VISIBLE) {
            cameraGridView.setVisibility(View.GONE);
            mIvGrid.setImageResource(R.drawable.selector_camera_grid_off);
        } else {
            cameraGridView.setVisibility(View.VISIBLE);
            mIvGrid.setImageResource(R.drawable.selector_camera_grid_on);
        }
    }

    /**
     * Starts only when the recorder is idle and ready; in every other case it stops, including
     * when the recorder is not ready. Unlike stopRecording, it ignores stopLocked.
     */
    void toggleRecording() {
        if (!recorder.isRecording() && recorder.isReady()) {
            recorder.setOrientation(deviceOrientation);
            if (!hasStarted) {
                hasStarted = true;
            }
            showRecordingControls();
            recorder.startRecording(recordMode);
            Logger.info("START");
            setGhostVisible(false);
            ensureRecording();
        } else {
            Logger.error("requesting preview from camera activity");
            if (recordMode == RecordMode.STOP_MO) {
                mChronometer.pause();
            } else {
                mChronometer.stop();
            }
            showIdleControls();
            recorder.stopRecording();
            Logger.info("STOP");
        }
    }

    /**
     * The recorder is told the new aspect before the preview is set up again; scale mode and masks
     * are updated last.
     */
    private void toggleSquare() {
        square ^= true;
        applySquareMode();
        updatePreviewForMode();
        updateScaleMode();
    }

    void applyFlashMode() {
        Camera camera = this.camera;
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if (flashOn) {
                    // "torch" keeps the light on continuously, which video needs; any failure from
                    // the camera parameters is only logged.
                    parameters.setFlashMode("torch");
                } else {
                    parameters.setFlashMode("off");
                }
                this.camera.setParameters(parameters);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Re-enables the record button and relabels cancel as "done".
     */
    void enableDoneMode() {
        doneMode = true;
        recordButton.setEnabled(true);
        cancelButton.setText(getString(R.string.camera_button_done));
    }

    void updateRecordButtonImage() {
        // The photo button image is used only on Lollipop and newer; older versions show the
        // normal record button in photo mode.
        if (recordMode == RecordMode.PHOTO && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recordButton.setImageResource(R.drawable.camera_photo_button);
        } else if (recordMode == RecordMode.STOP_MO) {
            recordButton.setImageResource(R.drawable.camera_hold_to_record_btn);
        } else {
            recordButton.setImageResource(R.drawable.camera_record_btn);
        }
    }

    /**
     * Hides the mode picker, cancel and aspect toggle and dims the camera switch so none of them
     * can change while recording.
     */
    private void showRecordingControls() {
        recordButton.setActivated(true);
        mModePicker.setVisibility(View.INVISIBLE);
        mModePicker.setEnabled(false);
        cancelButton.setVisibility(View.INVISIBLE);
        mRecordModeButton.setVisibility(View.INVISIBLE);
        mIvToggleCamera.setEnabled(false);
        mIvToggleCamera.setAlpha(0.4f);
    }

    void showIdleControls() {
        recordButton.setActivated(false);
        cancelButton.setVisibility(View.VISIBLE);
        mModePicker.setVisibility(View.VISIBLE);
        mModePicker.setEnabled(true);
        mIvToggleCamera.setEnabled(true);
        mIvToggleCamera.setAlpha(1.0f);
        mRecordModeButton.setVisibility(View.VISIBLE);
        // In stop-motion the aspect toggle is shown but dimmed and disabled.
        if (recordMode != RecordMode.STOP_MO) {
            mRecordModeButton.setAlpha(1.0f);
            mRecordModeButton.setEnabled(true);
        } else {
            mRecordModeButton.setAlpha(0.4f);
            mRecordModeButton.setEnabled(false);
        }
        if (doneMode) {
            cancelButton.setText(getString(R.string.camera_button_done));
        }
    }

    /**
     * Stops a running clip first so that its file joins the pending saves.
     */
    public void finishDone() {
        if (recorder.isRecording()) {
            toggleRecording();
        }
        // finish right away unless the recorder still has files to save
        if (!recorder.awaitPendingSaves(new RecordingsSavedListener(this))) {
            finishWithRecordings();
        }
    }

    public void onClickCancel() {
        if (doneMode) {
            Logger.info("toggleDone");
            finishDone();
        } else {
            Logger.info("toggleCancel");
            cancelCapture();
        }
    }

    public void onClickToggleGhost() {
        Logger.info("toggleGhostMode");

        toggleGhost();
    }

    public void onClickToggleFlashlight() {
        Logger.info("toggleFlashlight");
        toggleFlashlight();
    }

    public void onClickToggleGrid() {
        toggleGrid();
    }

    public void onClickToggleCamera() {
        Logger.info("toggleCamera");
        toggleCamera();
    }

    public void onClickRecordMode() {
        Logger.info("toggleSquarePreview");
        toggleSquare();
    }

    @Override
    public void onBackPressed() {
        if (doneMode) {
            showCancelDialog();
        } else {
            onClickCancel();
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);
        Logger.info("Open Camera page");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        layoutHelper = LayoutHelper.getInstance();
        appPrefs = BriroTroApp.from(this).getPreferences();
        recordButton.setSoundEffectsEnabled(false);
        maskLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        maskLayoutParams.height = 1;
        maskLayoutParams.weight = 1;
        recordings = new Recordings();
        recordMode = RecordMode.VIDEO;
        mModePicker.setSelectedItem(recordMode.getValue());
        // A videoId of -1 means there is no project; only a snackbar is shown and the recorder,
        // orientation listener and controls are not set up.
        int videoId = getIntent().getIntExtra("video_id", -1);
        if (videoId != -1) {
            videoDir = StorageUtils.getVideoDir(videoId);
            // When autosave to gallery is on, files go to the DCIM directory instead of the
            // project directory.
            saveDir = appPrefs.isCameraAutosaveToGallery() ? StorageDirs.dcimDir : videoDir;
            setupOrientationListener();
            initFromIntent();
            setupControls();
            setupFocusTouch();
            hideToggleIfSingleCamera();
            setupZoomListener();
        } else {
            DialogHelper.showLongSnackbar(mVgRootView, R.string.msg_project_is_corrupted);
        }
    }

    @Override
    protected void onDestroy() {
        // The orientation listener is disabled and the recorder is released and nulled, so later
        // null checks see it as gone.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Flash is switched off on pause, together with its button state.
        if (flashlightImageView.isActivated()) {
            flashlightImageView.setActivated(false);
            flashOn = false;
        }
        // Stop-motion is paused so that its pending file is kept; other modes stop any clip that
        // is running.
        if (recordMode == RecordMode.STOP_MO) {
            pauseRecording();
        } else {
            if (recorder != null && recorder.isRecording())
                toggleRecording();
        }
        mCameraGlView.onPause();
    }

    /**
     * Exceptions thrown while restoring state are logged and ignored, so the activity still opens.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (RuntimeException e) {
            Logger.error(e);
        }
    }

    /**
     * Permission is checked on every resume, and the preview starts only when it is granted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean hasPermission;

        hasPermission = PermissionUtils.hasCameraPermission((Context) this);

        setControlsEnabled(hasPermission);
    }

    /**
     * The recorder has started: stop-motion adds its shots up, other modes time each clip from
     * zero.
     */
    void onRecordingStarted() {
        if (recordMode != RecordMode.STOP_MO) {
            mChronometer.reset();
        }
        mChronometer.resume();
    }

    /**
     * A file is kept only when a group exists, it is not a time-lapse below MIN_TIME_LAPSE_VID,
     * and either the mode is not stop-motion or pendingSave is set. For example, a time-lapse with
     * an elapsed time of 30 is dropped, and so is a stop-motion file that arrives with pendingSave
     * false.
     */
    void onFileRecorded(String path) {
        Logger.info("elapsed_time=%d", mChronometer.getTimeElapsed());

        Recordings.Recording lastRecording = recordings.getLast();
        if (lastRecording != null) {
            if (!(recordMode == RecordMode.TIME_LAPSE && mChronometer.getTimeElapsed() < MIN_TIME_LAPSE_VID)
                    && (pendingSave || recordMode != RecordMode.STOP_MO)) {
                lastRecording.addFile(path);
                pendingSave = false;
                if (!saveDir.equals(videoDir)) {
                    MediaFileUtils.scanFile(this, path);
                }
            }
        }
    }

    /**
     * Builds a focus controller from the camera and the GL view's size and mirroring. resetZoom
     * sets the zoom control to 0; otherwise the current zoom level is applied to the new
     * controller.
     */
    void setupFocusController(boolean resetZoom) {
        focusController = new CameraFocusController(this, camera, mCameraGlView.getWidth(), mCameraGlView.getHeight(), mCameraGlView.isMirrored());
        focusController.setZoomListener(new ZoomLevelForwarder(this));
        if (resetZoom) {
            cameraZoomView.setZoomLevel(0f);
        } else {
            focusController.scaleZoom(cameraZoomView.getCurrentZoomLevel());
        }
    }

    /**
     * Disabling only switches off the controls; enabling also starts the preview suited to the
     * mode and applies the scale mode.
     */
    private void setControlsEnabled(boolean enabled) {
        mModePicker.setEnabled(enabled);
        recordButton.setEnabled(enabled);
        mIvToggleCamera.setEnabled(enabled);

        if (enabled) {
            if (recordMode == RecordMode.STOP_MO) {
                startStopMoPreview();
            } else {
                startPreview();
            }
            updateScaleMode();
        }
    }

    private void setGhostVisible(boolean visible) {
        if (visible) {
            ghostOverlayImageView.setImageBitmap(ghostBitmap);
            ghostOverlayImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            ghostOverlayImageView.setImageBitmap(null);
        }
    }

    /**
     * Only acts when idle and not already paused; it disables the record button until the listener
     * restores it. When a restart is asked for but the preview is not ready, the listener's
     * onPreviewStopped is called directly instead of pausing the GL view.
     */
    void pausePreview(boolean restartPreview) {
        if (!recorder.isRecording() && !previewPaused) {
            recordButton.setEnabled(false);
            CameraGLView.PreviewCallback frameListener = new CameraRestartListener(this, restartPreview);
            mCameraGlView.setCameraPreviewListener(frameListener);
            previewPaused = true;

            if (restartPreview) {
                if (!mCameraGlView.isPreviewReady()) {
                    frameListener.onPreviewStopped();
                } else {
                    mCameraGlView.onPause();
                }
            } else {
                mCameraGlView.onPause();
            }
            mVgRootView.reapplyOrientation();
            hasStarted = false;
        }
    }


    /**
     * ratio should be an AspectRatio ordinal, since initFromIntent compares it against
     * SQUARE.ordinal().
     */
    public static Intent createIntent(Context context, int videoId, int ratio) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("video_id", videoId);
        intent.putExtra("project_orientation", ratio);
        return intent;
    }

    @Override
    public void onFrameReady(Bitmap frame) {
        Logger.error("Back in camera activity");
        // front camera frames need rotating in time-lapse and portrait video modes
        if (mCameraGlView.isFrontCamera()) {
            // For example, a front-camera frame in VIDEO mode with square false is rotated, while
            // the same frame in square VIDEO is not.
            if (recordMode == RecordMode.TIME_LAPSE || (!square && recordMode == RecordMode.VIDEO)) {
                frame = BitmapUtils.rotateBitmap(frame);
            }
        }
        // Kept as the ghost frame even while the ghost is off, so turning it on later shows this
        // frame.
        ghostBitmap = frame;
        if (ghostEnabled)
            setGhostVisible(true);
        // In photo mode the frame only arms the ghost; the actual picture is taken through the
        // camera.
        if (recordMode == RecordMode.PHOTO) {
            takePicture();
        }
    }

}
