/*
 * Lets the user choose how a video file becomes a GIF: a trim range of at most RANGE_LEN, a
 * playback speed and a boomerang flag, all previewed in gifPreviewPlayer. onCreate loads the
 * session project and builds a VideoClip from the intent file's metadata. It then sets up the trim
 * timeline, the speed slider and the preview player in that order. Trim callbacks clamp the range,
 * refresh the three captions and push the new bounds to the player. Done returns a GifSettings
 * result and cancel returns RESULT_CANCELED.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget.trimtimeline.TrimVideoTimelineView;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.AdProgressDialog;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.widget.GifPreviewPlayer;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

import lombok.SneakyThrows;

import unnamed.BlendMode;
import unnamed.FrameBuffer;
import unnamed.Logger;
import unnamed.PlaybackModeHelper;
import unnamed.TimeFormatter;
import unnamed.VideoExporter;
import unnamed.VideoTheme;

public class GifExportSettingsActivity extends AppBaseActivity
        implements TrimVideoTimelineView.TrimViewListener {

    // Longest selectable GIF range in milliseconds
    private static final int RANGE_LEN = 10000;

    ViewGroup rootView;
    ViewGroup adViewGroup;
    SeekBar adjustSpeedSeekBar;
    TextView speedTextView;
    TrimVideoTimelineView trimView;
    TextView trimCaptionLeftTextView;
    TextView trimCaptionCenterTextView;
    TextView trimCaptionRightTextView;
    TextView boomerangSwitchButton;
    GifPreviewPlayer gifPreviewPlayer;

    private Unbinder unbinder;

    private VideoClip clip;
    private VideoProject project;
    private BlendMode filter;
    private float filterStrength;
    private VideoTheme theme;
    private int videoWidth;
    private int videoHeight;
    /**
     * Recomputed by onTrimRangeChanged and copied into the result. It stays 0 until the first
     * range change.
     */
    private int playbackMode = 0;
    /**
     * startTrim and endTrim are filled only in buildResult, from trimView at the moment Done is
     * pressed.
     */
    private int startTrim;
    private int endTrim;

    /**
     * buildResult copies this into GifSettings.boomerang, replacing that class's default of true.
     * It starts false here.
     */
    boolean boomerang = false;
    boolean layoutReady = false;

    /**
     * The start handle moved. onEndTrimMoved adjusts the end relative to the new start. The
     * preview then gets the start as trimView holds it after any clamping.
     */
    @Override
    public void onStartTrimChanged(int startTrim) {
        onEndTrimMoved(startTrim);
        gifPreviewPlayer.setRangeStart(trimView.getStartTrim());
    }

    @Override
    public void onPointerChanged(int pointerPos) {
        // nothing
    }

    /**
     * The end handle moved. onStartTrimMoved adjusts the start relative to the new end before the
     * preview gets the end.
     */
    @Override
    public void onEndTrimChanged(int endTrim) {
        onStartTrimMoved(endTrim);
        gifPreviewPlayer.setRangeEnd(trimView.getEndTrim());
    }

    /**
     * Serializable so that the whole object can travel as one intent extra. The boxed fields stay
     * null unless set, and buildResult sets all six.
     */
    public static class GifSettings implements Serializable {
        public String file;
        public Float speed;
        public Boolean boomerang = true;
        public Integer startTrim;
        public Integer endTrim;
        public Integer playbackMode;
    }

    final static String EXTRA_VIDEOFILE = "key_videofile";
    final static String EXTRA_VIDEO_THEME = "video_theme_key";
    final static String EXTRA_VIDEO_FILTER = "video_filter_key";
    final static String EXTRA_VIDEO_FILTER_STRENGTH = "video_filter_strength_key";
    final static String EXTRA_VIDEO_WIDTH = "video_width_key";
    final static String EXTRA_VIDEO_HEIGHT = "video_height_key";
    final static String EXTRA_GIF_SETTINGS = "key_gifsettings";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gif_export_settings);

        unbinder = ButterKnife.bind(this, this);

        // Order matters here. The clip must be loaded before trimView gets it and before
        // setupTrimView reads its duration, and setupPreviewPlayer reads the trim bounds that
        // setupTrimView sets.
        loadProject();
        readIntent();
        trimView.setVideoClip(clip);

        setupTrimView();
        setupSpeedSlider();
        setupPreviewPlayer();
        trimView.getViewTreeObserver().addOnGlobalLayoutListener(new GifTrimLayoutListener(this));


        boomerangSwitchButton.setOnClickListener(new GifBoomerangClickListener(this));
    }

    private void readIntent() {
        Intent intent = getIntent();

        // Without an intent there is no video file to work on, so the screen closes.
        if (intent == null) {
            finish();
            return;
        }

        {
            clip = new VideoClip();
            clip = loadClip(intent.getExtras().getString(EXTRA_VIDEOFILE));

            filter = (BlendMode) intent.getSerializableExtra(EXTRA_VIDEO_FILTER);
            // Strength, width and height fall back to 0 when their extras are absent, and the
            // filter and theme come back null.
            filterStrength = intent.getFloatExtra(EXTRA_VIDEO_FILTER_STRENGTH, 0);

            theme = (VideoTheme) intent.getSerializableExtra(EXTRA_VIDEO_THEME);

            videoWidth = intent.getIntExtra(EXTRA_VIDEO_WIDTH, 0);
            videoHeight = intent.getIntExtra(EXTRA_VIDEO_HEIGHT, 0);
        }
    }

    private void loadProject() {
        project = EditorSession.getInstance().getCurrentProject(this);

        // A missing session project is logged as an exception, and the activity finishes with
        // RESULT_CANCELED.
        if (project == null) {
            Logger.logException(new RuntimeException("VideoProjectScope.getActiveProject() is empty!"));
            cancelAndFinish();
            return;
        }
    }

    /**
     * Called with the new end position. Example: with start 5000, dragging the end to 25000 gives
     * diff 20000, which is over 10000, so the start moves to 15000. Dragging the end to 5050 gives
     * diff 50, which is under 100, so the end is pushed to 5100.
     */
    private void onStartTrimMoved(int movedTrim) {

        int diff = movedTrim - trimView.getStartTrim();
        if (diff > RANGE_LEN) {
            int newTrim = movedTrim - RANGE_LEN;
            if (newTrim < 0) {
                newTrim = 0;
            }
            trimView.setStartTrim(newTrim);
            trimView.restoreTrimPositions();
        }

        // RANGE_LEN / 100 is the 100 ms minimum length of the range.
        if (diff < RANGE_LEN / 100) {

            trimView.setEndTrim(trimView.getStartTrim() + (RANGE_LEN / 100));
            trimView.restoreTrimPositions();
        }

        updateTrimCaptions(trimView.getStartTrim(), trimView.getEndTrim());
    }

    /**
     * Called with the new start position. Example: with end 15000, dragging the start to 2000
     * gives diff 13000, so the end moves to 12000, capped at the clip duration. Dragging the start
     * to 14950 gives diff 50, so the start is pulled back to 14900.
     */
    private void onEndTrimMoved(int movedTrim) {
        int diff = trimView.getEndTrim() - movedTrim;
        if (diff > RANGE_LEN) {
            int newTrim = movedTrim + RANGE_LEN;
            if (newTrim > clip.getDuration()) {
                newTrim = clip.getDuration();
            }
            trimView.setEndTrim(newTrim);
            trimView.restoreTrimPositions();
        }

        if (diff < RANGE_LEN / 100) {
            trimView.setStartTrim(trimView.getEndTrim() - (RANGE_LEN / 100));
            trimView.restoreTrimPositions();
        }

        updateTrimCaptions(trimView.getStartTrim(), trimView.getEndTrim());
    }

    /**
     * Slider changes only alter the preview speed. buildResult later reads the speed back from the
     * player.
     */
    final void onSpeedProgressChanged(int seekBarProgress) {
        float playbackSpeed = speedFromProgress(seekBarProgress);
        gifPreviewPlayer.setPlaybackSpeed(playbackSpeed);
    }

    /**
     * Piecewise linear map that meets at 1.0x at progress 50. Progress 0 gives 0.3x; 50 gives 0.7
     * * 100 / 100 + 0.3 = 1.0x; 75 gives 2 * 25 * 2 / 100 + 1 = 1.5x; 100 gives 3.0x.
     */
    private float speedFromProgress(int seekBarProgress) {
        if (seekBarProgress > 50) {
            return ((2 * (seekBarProgress - 50)) * 2) / 100f + 1.0f;
        } else {
            return (0.7f * (2 * seekBarProgress)) / 100f + 0.3f;
        }
    }

    /**
     * Left shows the start, center the length and right the end. For example, 2000 and 7000 ms
     * give a center of 5000 ms.
     */
    private void updateTrimCaptions(int startMs, int endMs) {
        trimCaptionLeftTextView.setText(TimeFormatter.formatDuration(startMs));
        trimCaptionCenterTextView.setText(TimeFormatter.formatDuration((endMs - startMs)));
        trimCaptionRightTextView.setText(TimeFormatter.formatDuration(endMs));
    }

    public void onClickCancel() {
        cancelAndFinish();
    }

    public void onClickDone() {
        buildResult();
    }

    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound views, so nothing after this line may touch them.
        unbinder.unbind();
        Logger.debug("on destroy");
        String srcPath = null;
        // The file named by the intent is deleted whenever this activity is destroyed after the
        // clip was loaded, whether the user cancelled or pressed Done.
        if (clip != null) {
            srcPath = clip.getFile();
            File srcFile = new File(srcPath);
            if (srcFile.exists()) {
                srcFile.delete();
            }
        }

        if (reversePreviewTask != null) {
            reversePreviewTask.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is told the host is hidden before it is suspended, and onResume reverses both
        // steps.
        gifPreviewPlayer.setHostActivityVisibility(false);
        gifPreviewPlayer.suspend();
        Logger.debug("on pause");
        trimView.pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        gifPreviewPlayer.setHostActivityVisibility(true);
        Logger.debug("on resume");

        trimView.playVideo();
        gifPreviewPlayer.scheduleResume();
    }

    private void returnResult(GifSettings gifSettings) {
        Intent data = new Intent();
        data.putExtra(EXTRA_GIF_SETTINGS, gifSettings);
        setResult(RESULT_OK, data);
        finish();
    }

    private void buildResult() {
        // Playback is paused before the trim bounds and speed are read from the views.
        gifPreviewPlayer.pausePlayback();
        startTrim = trimView.getStartTrim();
        endTrim = trimView.getEndTrim();

        GifSettings gifSettings = new GifSettings();
        gifSettings.startTrim = startTrim;
        gifSettings.endTrim = endTrim;
        gifSettings.playbackMode = playbackMode;
        // The speed comes from the player, which holds the last value set by the slider or by the
        // initial setup.
        gifSettings.speed = gifPreviewPlayer.getPlaybackSpeed();
        gifSettings.file = clip.getFile();
        gifSettings.boomerang = boomerang;

        returnResult(gifSettings);
    }

    FrameBuffer reversePreviewTask;
    VideoExporter gifExporter;

    final void startReversePreview() {
        // The frame buffer is keyed by the project id and a fixed name, and onDestroy releases it.
        reversePreviewTask = new FrameBuffer(project.getId(), "gif_frames_reverse_preview");

        AdProgressDialog adProgressDialog = new AdProgressDialog(GifExportSettingsActivity.this);
        adProgressDialog.setCancelable(false);
        adProgressDialog.setCanceledOnTouchOutside(false);
        adProgressDialog.setProgressStyle(1);
        adProgressDialog.setButton(-2, getString(R.string.cancel),
                new GifDialogNoOpListener(this));
        adProgressDialog.setOnDismissListener(new GifDismissListener(this));
        adProgressDialog.setMessage(getString(R.string.share_gif_preview_dialog_body));
        adProgressDialog.show();

        gifExporter = new VideoExporter(GifExportSettingsActivity.this, new GifExportCallback(this, adProgressDialog));


        // Exports the session project at three quarters of the size given in the intent, with each
        // product truncated to int. For example, 1280 x 720 becomes 960 x 540.
        gifExporter.export(project,
                (int) (videoWidth * 0.75f),
                (int) (videoHeight * 0.75f),
                5,
                filter,
                filterStrength,
                theme, -1, -1);

    }

    private void setupPreviewPlayer() {
        // The initial speed uses the same slider mapping as onSpeedProgressChanged, so the player
        // and the slider agree from the start.
        gifPreviewPlayer.setup(GifExportSettingsActivity.this,
                project,
                clip,
                speedFromProgress(adjustSpeedSeekBar.getProgress()),
                new GifFrameSourceAdapter(this),
                new GifPlayerPositionListener(this),
                new GifTrimRangeAdapter(this));
        // Reapplied once the player is set up, because setupTrimView already ran
        // onTrimRangeChanged before the player was configured.
        onTrimRangeChanged(trimView.getStartTrim(), trimView.getEndTrim());
    }

    private void setupSpeedSlider() {
        adjustSpeedSeekBar.setOnSeekBarChangeListener(new GifSpeedSeekListener(this));
    }

    private void setupTrimView() {
        trimView.hidePointer();
        trimView.setLongTouchEnabled(true);
        trimView.setDuration(clip.getDuration());
        trimView.setTrimViewListener(this);
        trimView.setStartTrim(0);
        // The initial range is 0 to min(duration, RANGE_LEN). A 4000 ms clip gives 0-4000, and a
        // 30000 ms clip gives 0-10000.
        trimView.setEndTrim(Math.min(clip.getDuration(), RANGE_LEN));
        onTrimRangeChanged(0, trimView.getEndTrim());
        updateTrimCaptions(trimView.getStartTrim(), trimView.getEndTrim());

    }

    @Override
    public void onTrimRangeChanged(int startTrimMs, int endTrimMs) {
        // The playback mode is recomputed from the new bounds on every range change and kept for
        // the result.
        playbackMode = PlaybackModeHelper.resolveMode(startTrimMs, endTrimMs, PlaybackModeHelper.defaultMode(startTrimMs, endTrimMs));
        gifPreviewPlayer.setRangeWithMode(startTrimMs, endTrimMs, playbackMode);
        updateTrimCaptions(startTrimMs, endTrimMs);
    }

    @Override
    public void onTrimTypeChanged(int trimType, boolean finish) {
        // Any trim-type change resumes preview playback, whatever the finish flag says.
        gifPreviewPlayer.resume();
    }

    private String formatSpeed(float playbackSpeed) {
        // Locale.US keeps a dot as the decimal separator, so 1.5 becomes 1.5x on every device.
        return String.format(Locale.US, "%.1fx", playbackSpeed);
    }

    static String formatSpeedLabel(GifExportSettingsActivity activity, float playbackSpeed) {
        return activity.formatSpeed(playbackSpeed);
    }

    /**
     * SneakyThrows rethrows any checked exception without declaring it. A missing metadata key
     * makes parseInt throw NumberFormatException, which also reaches the caller.
     */
    @SneakyThrows
    private VideoClip loadClip(String path) {
        VideoClip clip = new VideoClip();
        clip.setFile(path);
        clip.setId(123);
        clip.setType(VideoClip.TYPE_VIDEO_CLIP);

        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(this, Uri.fromFile(new File(path)));
        int rotate = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        // At 90 or 270 degrees, width and height are swapped to match the displayed orientation.
        // For example, a 1920 x 1080 stream rotated 90 becomes 1080 wide and 1920 high.
        if (rotate == 90 || rotate == 270) {
            clip.setVideoWidth(Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            clip.setVideoHeight(Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
        } else {
            clip.setVideoWidth(Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            clip.setVideoHeight(Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        }

        clip.setDuration(Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));

        metadataRetriever.release();
        return clip;
    }

    public static Intent createIntent(Activity activity, int videoWidth, int videoHeight, String videoFile, VideoTheme theme, BlendMode filter, float filterStrength) {
        Intent intent = new Intent(activity, GifExportSettingsActivity.class);
        intent.putExtra(EXTRA_VIDEOFILE, videoFile);
        intent.putExtra(EXTRA_VIDEO_THEME, theme);
        intent.putExtra(EXTRA_VIDEO_FILTER, filter);
        intent.putExtra(EXTRA_VIDEO_FILTER_STRENGTH, filterStrength);
        intent.putExtra(EXTRA_VIDEO_WIDTH, videoWidth);
        intent.putExtra(EXTRA_VIDEO_HEIGHT, videoHeight);

        return intent;
    }
}
