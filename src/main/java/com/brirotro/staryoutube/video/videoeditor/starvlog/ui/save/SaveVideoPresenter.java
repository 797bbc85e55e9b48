/*
 * Coordinates saving and sharing of the current project. Each share entry point records a share
 * code and stops when one of its checks fails (target app missing, storage short or device
 * offline). It then calls exportVideo, which runs either one ExportTask reporting through
 * FullExportCallback or a queue of time-range chunk tasks that advanceExportQueue starts one at a
 * time. GIF export runs a VideoExporter that feeds a GifEncoder. The listener classes read and
 * clear the package-level fields view, exportQueue, gifExporter, currentExport and gifReady.
 * attach must run first, and loadProject must run before any share call, because they set the
 * view, the settings and the project.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.save;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;

import com.brirotro.staryoutube.video.videoeditor.starvlog.AppPreferences;
import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.activity.GifExportSettingsActivity;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.DialogHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog.ShareSnapchatDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AnalyticsTracker;
import unnamed.MediaFileUtils;
import unnamed.BillingManager;
import unnamed.BlendMode;
import unnamed.ExportSettings;
import unnamed.ExportTask;
import unnamed.EditorTool;
import unnamed.FrameCallbackHolder;
import unnamed.GifEncoder;
import unnamed.LayoutHelper;
import unnamed.Logger;
import unnamed.MediaUtils;
import unnamed.ProjectSync;
import unnamed.ShareIntents;
import unnamed.ShareTracker;
import unnamed.SocialMediaStorage;
import unnamed.VideoExporter;
import unnamed.VideoTheme;

public class SaveVideoPresenter {
  SaveVideoView view;
  private VideoProject project;
  private BlendMode filterType;
  private float filterStrength;
  private VideoTheme videoTheme;
  private ExportSettings exportSettings;
  /**
   * Non-null only while a chunked export runs. cancelExports sets it to null, which makes
   * advanceExportQueue and ChunkProgressListener ignore callbacks that arrive later.
   */
  ExportQueue exportQueue;
  /**
   * Created by startGifExport and set back to null by onGifFinished or GifExportListener.onCancel,
   * so the listeners test it before use.
   */
  GifEncoder gifExporter;
  /**
   * Estimated output size of the loaded project, which checkLowDiskSpace compares with free
   * storage in MB.
   */
  private long estimatedSizeMb;
  private AppPreferences appComponent;
  private ProjectSync watermarkHelper;
  /**
   * Shortest chunk that startChunkedExport will create, in the same units as the project duration.
   * A shorter remainder is folded into the previous chunk.
   */
  private final int minChunkLength = 500;
  /**
   * Code of the chosen target, set by the entry points: 0 Instagram, 1 shareViaNetwork, 2 camera
   * roll, 3 YouTube, 4 email, 5 Vimeo, 6 openShareOptions, 7 musical.ly, 8 Messenger and 9 GIF. It
   * stays -1 until one is chosen.
   */
  private int shareMethod = -1;
  /**
   * The single-file export or GIF frame exporter in progress, kept so cancelExports can stop it.
   */
  ExportTask currentExport = null;
  /**
   * Set by ShareDialogListener's neutral button and read or cleared through isGifReady and
   * resetGifReady.
   */
  boolean gifReady = false;
  private boolean watermarkRequired = false;

  public interface SaveVideoView {
    int getResolution();

    int getVideoQuality();

    int getGifQuality();

    void onProjectMissing();


    void showProgress();

    void hideProgress();
    void showLoading();

    void onExportStart();

    void showExportError(int shareMethod);

    void updateProgress(int progress);

    void onExportCancelled();

    void shareToInstagram(VideoProject project, String path);

    void shareToMusically(VideoProject project, String path);

    void shareToVimeo(VideoProject project, String path);

    void shareToOther(VideoProject project, String path);

    void shareToMessenger(VideoProject project, String path);

    void showGifPreview(String path, Point size);

    void onGifExportDone();

    void showWatermarkDialog();

    void setWatermarkVisible(boolean visible);
    void showShareResult(int shareMethod, String path, String introHashId);

    void showShareUnavailable(int shareMethod);
    void onWatermarkConfirmed(boolean confirmed);

    void showProDialog();

    Context getContext();

    void requestWritePermission();

    void requestStoragePermission();

    void setWatermarkText(int resId);
    void setResolution(int resolution);
    void setVideoQuality(int quality);
    void setGifQuality(int quality);

    void showUpgradeDialog();

    void onExportFinished();
  }

  /**
   * exportSettings must exist before applyExportSettings copies it into the view. The billing
   * helper is connected here and released only by releaseWatermarkHelper.
   */
  public void attach(SaveVideoView view) {
    this.view = view;
    exportSettings = new ExportSettings(view.getContext());
    appComponent = BriroTroApp.from(view.getContext()).getPreferences();
    watermarkHelper = new BillingManager(view.getContext());
    watermarkHelper.connect(null);
    applyExportSettings();

    checkProStatus();
  }

  private void checkProStatus() {
    LayoutHelper clipSettings = LayoutHelper.getInstance();

    // Non-premium users get the upgrade dialog every time attach runs.
    if (!clipSettings.isPremium()) {
      view.showUpgradeDialog();
    }
  }

  /**
   * The remove-watermark option is shown only while ShareTracker reports the watermark as not
   * removed. Its label depends on whether the free watermark preference is on.
   */
  private void updateWatermarkOption() {
    boolean shareComplete = ShareTracker.isWatermarkRemoved(view.getContext());
    boolean removeWatermarkVisible = !shareComplete;
    view.setWatermarkVisible(removeWatermarkVisible);

    if (removeWatermarkVisible) {
      int resId = appComponent.isFreeWatermarkEnabled() ?
          R.string.share_remove_watermark_option :
          R.string.settings_remove_watermark_for;
      view.setWatermarkText(resId);
    }
  }

  private boolean isPreLollipop() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
  }

  /**
   * Runs after each completed export and clears the tracker, so the remove-watermark option is
   * shown again.
   */
  private void resetWatermarkPreference() {
    ShareTracker.clear(view.getContext());
    updateWatermarkOption();
  }

  private void applyExportSettings() {
    view.setResolution(exportSettings.getResolution());
    view.setVideoQuality(exportSettings.getVideoQuality());
    view.setGifQuality(exportSettings.getGifQualityLevel());
  }

  /**
   * A projectId of 0 skips the lookup and leaves project as it was, so a fresh presenter reports
   * the project as missing. Any other id takes the session's current project, whatever the id's
   * value.
   */
  public void loadProject(int projectId, VideoTheme videoTheme, BlendMode filterType, float filterStrength) {
    this.videoTheme = videoTheme;
    this.filterType = filterType;
    this.filterStrength = filterStrength;

    if (projectId != 0) {
      project = EditorSession.getInstance().getCurrentProject(view.getContext());
    }

    if (project == null) {
      Logger.logException(new RuntimeException("VideoProjectScope.getActiveProject() is empty!"));
      view.onProjectMissing();
    } else {
      estimatedSizeMb = project.calculateFilesizeInMb();
    }
  }

  /**
   * The steps run in an order that stops all further work. The single export is cancelled first.
   * The pending chunks are then cleared so no new chunk starts, and the running chunk is
   * cancelled. Finally exportQueue is set to null so late callbacks return early.
   */
  public void cancelExports() {
    if (currentExport != null) {
      currentExport.cancel();
      currentExport = null;
    }
    if (exportQueue != null) {
      if (exportQueue.pendingChunks != null) {
        exportQueue.pendingChunks.clear();
      }
    }
    if (exportQueue != null) {
      if (exportQueue.currentChunk != null) {
        exportQueue.currentChunk.cancel();
      }
    }
    exportQueue = null;
  }

  /**
   * Runs once from startChunkedExport and again from ExportResultListener after each chunk. The
   * parameter is the code the finished chunk reports, while the field holds the user's choice. An
   * empty list means the job is over. For a project shorter than minChunkLength no chunk is built,
   * so this branch is reached at once.
   */
  void advanceExportQueue(int shareMethod) {
    if (exportQueue == null) {
      // cancelled before
      return;
    }

    if (exportQueue.pendingChunks.size() == 0) {
      resetWatermarkPreference();
      view.onExportCancelled();
      view.hideProgress();
      // 2: camera roll
      if (shareMethod == 2) {
        handleShareMethod(this.shareMethod);
      } else {
        view.showExportError(shareMethod);
      }
    } else {
      // The task starts before it leaves the list and stays in currentChunk, so cancelExports can
      // still cancel it.
      exportQueue.currentChunk = exportQueue.pendingChunks.get(0);
      exportQueue.currentChunk.start();
      exportQueue.pendingChunks.remove(0);
    }
  }

  /**
   * Each entry point sets shareMethod first because the checks and the export read it. The check
   * helpers return true after they have already shown a message, so the caller only needs to
   * return.
   */
  public void shareViaInstagram() {
    shareMethod = 0;
    // instagram not installed check
    if (checkShareSupported(view.getContext(), shareMethod)) return;

    // not enough space check
    if (checkLowDiskSpace(view.getContext())) return;

    // offline check
    if (!MediaUtils.isNetworkConnected(view.getContext())) {
      DialogHelper.showDialog(view.getContext(), R.string.share_error_offline, null);
      return;
    }

    AnalyticsTracker.getInstance().logShare("Instagram", project.getDuration());
    exportVideo();
  }

  public void shareViaMusically() {
    shareMethod = 7;
    // musically not installed check
    if (checkShareSupported(view.getContext(), shareMethod)) return;

    AnalyticsTracker.getInstance().logShare("musical.ly", project.getDuration());
    exportVideo();
  }

  public void shareViaVimeo() {
    shareMethod = 5;
    // not enough space check
    if (checkLowDiskSpace(view.getContext())) return;

    // offline check
    if (!MediaUtils.isNetworkConnected(view.getContext())) {
      DialogHelper.showDialog(view.getContext(), R.string.share_error_offline, null);
      return;
    }

    AnalyticsTracker.getInstance().logShare("Vimeo", project.getDuration());
    exportVideo();
  }

  /**
   * Unlike the other network targets, this path logs no analytics event and runs no storage check.
   */
  public void shareViaNetwork() {
    shareMethod = 1;
    if (checkShareSupported(view.getContext(), shareMethod)) return;

    // offline check
    if (!MediaUtils.isNetworkConnected(view.getContext())) {
      DialogHelper.showDialog(view.getContext(), R.string.share_error_offline, null);
      return;
    }
    exportVideo();
  }

  public void shareViaEmail() {
    shareMethod = 4;

    // not enough space check
    if (checkLowDiskSpace(view.getContext())) return;

    AnalyticsTracker.getInstance().logShare("Email", project.getDuration());
    exportVideo();
  }

  public void saveToCameraRoll() {
    shareMethod = 2;

    // not enough space check
    if (checkLowDiskSpace(view.getContext())) return;

    AnalyticsTracker.getInstance().logShare("Camera Roll", project.getDuration());
    exportVideo();
  }

  /**
   * Only records the code and shows the unavailable dialog; no export starts.
   */
  public void openShareOptions() {
    shareMethod = 6;
    ShareSnapchatDialog.showUnavailableDialog(view.getContext());
  }

  public void shareViaYouTube() {
    shareMethod = 3;
    // youtube not installed check
    if (checkShareSupported(view.getContext(), shareMethod)) return;

    // not enough space check
    if (checkLowDiskSpace(view.getContext())) return;

    // offline check
    if (!MediaUtils.isNetworkConnected(view.getContext())) {
      DialogHelper.showDialog(view.getContext(), R.string.share_error_offline_title, R.string.share_error_offline_message, null);
      return;
    }

    AnalyticsTracker.getInstance().logShare("YouTube", project.getDuration());
    exportVideo();
  }

  public void shareViaMessenger() {
    shareMethod = 8;
    // messenger not installed check
    if (checkShareSupported(view.getContext(), shareMethod)) return;

    AnalyticsTracker.getInstance().logShare("facebook messenger", project.getDuration());
    exportVideo();
  }

  public void onWatermarkChanged() {
    updateWatermarkOption();
  }

  /**
   * Camera roll asks for a storage permission and email asks for a write permission instead of
   * launching an app. Other codes try each package for the code in order and stop at the first one
   * that launches. If none launch, the view is told the target is unavailable; a null or empty
   * package list does nothing.
   */
  public void handleShareMethod(int shareMethod) {
    // 2: camera roll, 4: email
    if (shareMethod == 2) {
      view.requestStoragePermission();
    } else if (shareMethod == 4) {
      view.requestWritePermission();
    } else {

      String[] packages = ShareIntents.packageNamesFor(shareMethod);
      if (packages != null && packages.length != 0) {
        boolean result = false;
        for (String pkg : packages) {
          result = ShareIntents.launchPackage(view.getContext(), pkg, null, null);
          if (result) break;
        }
        if (!result) view.showShareUnavailable(shareMethod);
      }
    }
  }

  public void startGifExport(GifExportSettingsActivity.GifSettings settings) {
    int gifQuality = view.getGifQuality();
    // Quality index 0 maps to GOOD, 1 maps to MEDIUM and any other value maps to LOW.
    GifEncoder.Quality quality = GifEncoder.Quality.LOW;
    if (gifQuality == 0) {
      quality = GifEncoder.Quality.GOOD;
    }
    if (gifQuality == 1) {
      quality = GifEncoder.Quality.MEDIUM;
    }
    // The encoder is created and started before the exporter, so frames passed to
    // GifExportListener.onThumbnail have somewhere to go.
    gifExporter = new GifEncoder(settings, quality, project.getId());
    gifExporter.start();
    Point outputSize = exportSettings.getSize();
    // delay between frames in milliseconds: one frame each playbackMode ms of the video, the
    // delay the encoder gives each GIF frame at speed 1
    int frameDelay = settings.playbackMode.intValue();
    // The trims come from the GIF settings. The returned task is kept in currentExport so
    // cancelExports can stop it.
    currentExport = new VideoExporter(view.getContext(), new GifExportListener(this, settings))
        .export(project, outputSize.x, outputSize.y, frameDelay, filterType, filterStrength, videoTheme,
            settings.startTrim.intValue(), settings.endTrim.intValue());
    view.showProgress();
  }

  /**
   * Returns true, after telling the view, when no package for the share code is installed.
   */
  private boolean checkShareSupported(Context ctx, int shareMethod) {
    String[] packages = ShareIntents.packageNamesFor(shareMethod);

    if (!ShareIntents.isAnyInstalled(ctx, packages)) {

      view.showShareUnavailable(shareMethod);
      return true;
    }

    return false;
  }

  private boolean checkLowDiskSpace(Context ctx) {
    // For example, 300 MB free against a 450 MB estimate opens a yes/no dialog and returns true.
    // The dialog's positive button can still start exportVideo through ConfirmDiscardListener.
    if (MediaUtils.getAvailableStorageMb() < estimatedSizeMb) {
      DialogHelper.createYesNoDialog(ctx, R.string.low_disk_space,
          R.string.msg_project_no_space, new ConfirmDiscardListener(this));
      return true;
    }

    return false;
  }

  /**
   * Stores the view's current choices, which exportVideo then reads back from exportSettings.
   */
  void saveExportSettings() {
    exportSettings.setResolution(view.getResolution());
    exportSettings.setGifQuality(view.getGifQuality());
    exportSettings.setVideoQuality(view.getVideoQuality());
  }

  final void exportVideo() {
    saveExportSettings();
    int chunkDuration = exportSettings.getChunkSeconds();
    Point outputSize = exportSettings.getSize();
    int quality = exportSettings.getGifQuality();
    SocialMediaStorage.getInstance().getSettings().setResolution(exportSettings.getResolution());

    // Appends a one-line record to the project log. Width 1280, quality 2, no chunks and camera
    // roll give " SAVE[1280|2|0|2]".
    DatabaseHelper.getInstance(view.getContext())
        .projectInfoDao()
        .appendLog(project, String.format(Locale.US, " SAVE[%d|%d|%d|%d]",
            outputSize.x, quality, chunkDuration, shareMethod));

    if (chunkDuration <= 0) {
      // export as a single file
      FrameCallbackHolder frameCallback = null;
      // 9: gif
      if (shareMethod == 9) {
        // For GIF, a frame callback holder is attached but starts disabled.
        frameCallback = new FrameCallbackHolder();
        frameCallback.setEnabled(false);
        outputSize = exportSettings.getSize();
      }
      // Uses export mode 2 with autosave off. The -1 bounds are ignored because startExport
      // applies only positive start and end frames, so the whole project is exported.
      startExport(project, shareMethod, outputSize.x, outputSize.y, quality, 2, false, filterType, videoTheme, frameCallback, -1, -1);
    } else {
      // export as several chunks
      int chunkDurationMs = chunkDuration * 1000;
      int duration = project.getDuration();
      startChunkedExport(chunkDurationMs, duration, outputSize.x, outputSize.y, quality, shareMethod);
    }
  }

  /**
   * Any failure while gathering the details yields an empty string, so this logging never stops
   * the export.
   */
  private String buildExportDescription(int shareMethod, VideoProject project, BlendMode filterType, VideoTheme theme) {
    try {
      LayoutHelper s = SocialMediaStorage.getInstance().getSettings();
      return " shareMethod=" + shareMethod
          + " clipCount=" + project.getClipList().size()
          + " hasTransitions=" + project.hasTransitions()
          + " filterType=" + filterType + " videoTheme=" + theme
          + " resolution=" + s.getResolution();
    } catch (Exception e) {
      // no matter
    }
    return "";
  }

  private void startExport(
          VideoProject project,
          int shareMethod,
          int previewWidth,
          int previewHeight,
          int quality,
          int exportMode,
          boolean autoSave,
          BlendMode filterType,
          VideoTheme videoTheme,
          FrameCallbackHolder frameCallback,
          int startFrame,
          int endFrame
  ) {
    if (view != null) {
      view.onExportStart();
    }
    {
      String description = buildExportDescription(shareMethod, project, filterType, videoTheme);

      Logger.log(description);
    }
    // The task gets FullExportCallback and ExportProgressListener, so its result goes to
    // notifyShareResult and its progress goes to the view unscaled.
    ExportTask exporter = new ExportTask(view.getContext(),
        project, shareMethod, SocialMediaStorage.getInstance().getSettings(),
        project.getOrientation());
    exporter.setBlendMode(filterType);
    exporter.setFilterStrength(filterStrength);
    exporter.setVideoTheme(videoTheme);
    exporter.setCallback(new FullExportCallback());
    exporter.setExportMode(exportMode);
    exporter.setAutoSave(autoSave);
    exporter.setGifQuality(quality);
    exporter.setWidth(previewWidth);
    exporter.setHeight(previewHeight);
    exporter.setProgressListener(new ExportProgressListener(this));

    if (frameCallback != null) {
      exporter.setFrameCallback(frameCallback);
    }

    if (startFrame > 0) {
      exporter.setStartFrame(startFrame);
    }
    if (endFrame > 0) {
      exporter.setEndFrame(endFrame);
    }

    // 9: gif
    if (shareMethod == 9) {
      // GIF exports show the watermark dialog instead of the progress view.
      view.showWatermarkDialog();
    } else {
      view.showProgress();
    }

    // currentExport is assigned only after start, so cancelExports can reach the task from this
    // point on.
    exporter.start();
    currentExport = exporter;
  }

  /**
   * Called directly by GifExportListener, or by GifExportTask after the replay. The file at path
   * is the intermediate video and is deleted here. The GIF itself is the encoder's output, which
   * is finished and passed to MediaFileUtils.scanFile.
   */
  void onGifFinished(String path) {
    File orig = new File(path);
    if (orig.exists()) {
      orig.delete();
    }

    if (gifExporter != null) {
      gifExporter.finish();
      MediaFileUtils.scanFile(view.getContext(), gifExporter.getPath());
      gifExporter = null;
    }

    view.hideProgress();
    currentExport = null;

    if (view != null) {
      view.onGifExportDone();
    }
  }

  /**
   * Runs the boomerang replay off the UI thread. It passes the intermediate path through to
   * onPostExecute, which runs on the UI thread and finishes the GIF.
   */
  class GifExportTask extends AsyncTask<String, Integer, String> {
    @Override
    protected String doInBackground(String... urls) {
      gifExporter.replayBuffered(new GifProgressListener(this));
      return urls[0];
    }

    /**
     * Exposes the protected publishProgress so that GifProgressListener can post progress from the
     * background thread.
     */
    void postProgress(int progress) {
      publishProgress(progress);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
      view.updateProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
      onGifFinished(result);
    }
  }

  /**
   * Splits the project into consecutive ranges of chunkDurationMs, each a full ExportTask
   * reporting to ExportResultListener. Take 10000, duration 20300 and minChunkLength 500 as an
   * example. Chunk 0 covers 0 to 10000. Chunk 1 starts at 10000, i becomes 20000, and the 300 left
   * is under 500, so the chunk ends at 20300. With a duration of 25300, the 5300 left is long
   * enough to become a third chunk ending at 25300.
   */
  private void startChunkedExport(int chunkDurationMs, int duration, int previewWidth, int previewHeight, int quality, int shareMethod) {
    view.onExportStart();
    exportQueue = new ExportQueue();
    exportQueue.pendingChunks = new ArrayList<>();
    int frameStep = chunkDurationMs;
    int idx = 0;
    int i = 0;

    // The second test ends the loop right after a short tail has been merged into the last chunk.
    // It also builds no chunk at all for a project shorter than minChunkLength.
    while (i < duration && duration - i >= minChunkLength) {
      ExportTask exporter = new ExportTask(view.getContext(),
          project, shareMethod, SocialMediaStorage.getInstance().getSettings(),
          project.getOrientation());
      exporter.setBlendMode(filterType);
      exporter.setFilterStrength(filterStrength);
      exporter.setVideoTheme(videoTheme);
      exporter.setCallback(new ExportResultListener(this));
      exporter.setExportMode(2);
      exporter.setAutoSave(false);
      exporter.setChunkIndex(idx);
      exporter.setStartFrame(i);
      exporter.setWidth(previewWidth);
      exporter.setHeight(previewHeight);
      exporter.setGifQuality(quality);

      i += frameStep;
      if (duration - i < minChunkLength) {
        exporter.setEndFrame(duration);
      } else {
        exporter.setEndFrame(i);
      }
      // Each chunk gets its own listener holding its task, so the listener can read that chunk's
      // index.
      exporter.setProgressListener(new ChunkProgressListener(this, exporter));
      exportQueue.pendingChunks.add(exporter);
      idx++;
    }

    view.showProgress();
    // chunkCount is fixed after all chunks are built, because ChunkProgressListener divides by it
    // while pendingChunks shrinks.
    exportQueue.chunkCount = exportQueue.pendingChunks.size();
    // Starts the first chunk, or finishes at once if no chunk was built.
    advanceExportQueue(shareMethod);
  }

  public boolean isWatermarkRequired() {
    return watermarkRequired;
  }

  public boolean isGifReady() {
    return gifReady;
  }

  public void resetGifReady() {
    gifReady = false;
  }

  public void releaseWatermarkHelper() {
    if (watermarkHelper != null) {
      watermarkHelper.release();
      watermarkHelper = null;
    }
  }

  /**
   * The first call only shows the loading view and records that the GIF share dialog was shown;
   * the export starts on later calls.
   */
  public void exportGif() {
    shareMethod = 9;

    // not enough space check
    if (checkLowDiskSpace(view.getContext())) return;

    if (appComponent.isGifShareDialogShown()) {
      AnalyticsTracker.getInstance().logShare("GIF", project.getDuration());
      exportVideo();
    } else {
      view.showLoading();
      appComponent.markGifShareDialogShown();
    }
  }

  public void shareGif(boolean freeWatermark) {
    // Blocked below Lollipop. Otherwise a dialog is shown and ShareDialogListener handles its
    // buttons.
    if (isPreLollipop()) {
      DialogHelper.showDialog(view.getContext(),
              view.getContext().getString(R.string.share_gif_unavailable_title),
              view.getContext().getString(R.string.share_gif_unavailable_message), null);
      return;
    }

    MediaUtils.checkAndShowDialog(view.getContext(), appComponent, EditorTool.TOOLBAR_REVERSE, new ShareDialogListener(this), freeWatermark);
  }

  public void setWatermarkRequired(boolean required) {
    watermarkRequired = required;
  }

  /**
   * With the free watermark preference on, the pro dialog is shown. Otherwise a purchase starts
   * through the billing helper, and its result refreshes the watermark option and is passed to the
   * view. Nothing happens once releaseWatermarkHelper has run.
   */
  void checkWatermarkAndShare(final Activity activity) {
    if (appComponent.isFreeWatermarkEnabled()) {
      view.showProDialog();
    } else {
      if (watermarkHelper != null) {
        watermarkHelper.purchase(activity, result -> {
          updateWatermarkOption();
          SaveVideoPresenter.this.view.onWatermarkConfirmed(result);
        });
      }
    }
  }

  /**
   * Callback for the single-file export. A status report ends the export, with an error dialog
   * when the finish was unexpected. A result clears the export, resets the watermark tracker and
   * hands the output to notifyShareResult.
   */
  private class FullExportCallback implements ExportTask.ExportCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onStatus(int shareMethod, boolean unexpectedFinish) {
      onCancel();
      if (unexpectedFinish && view != null) {
        DialogHelper.showDialog(view.getContext(), R.string.error, R.string.technical_error, null);
      }
    }

    @Override
    public void onResult(int shareMethod, String path) {
      currentExport = null;
      if (view != null) {
        view.onExportCancelled();
      }
      view.hideProgress();

      resetWatermarkPreference();

      String introHashId = null;
      // The hashtag string is passed on only when the project asks for it.
      if (project != null && project.isAutoAddHashtag()) {
        introHashId = view.getContext().getString(R.string.videoshop_hashtag);
      }

      notifyShareResult(shareMethod, path, introHashId);
    }

    @Override
    public void onCancel() {
      currentExport = null;
      if (view != null) {
        view.onExportCancelled();
      }
      view.hideProgress();
    }
  }

  /**
   * Camera roll output goes to MediaFileUtils.scanFile, and app targets hand the file to their own
   * share call. Codes 1, 3 and 4 take no step in the first chain. GIF output then opens a preview
   * at the export size, and every other code gets showShareResult.
   */
  private void notifyShareResult(int shareMethod,
                                 String path,
                                 String introHashId) {
    if (shareMethod == 2) {
      MediaFileUtils.scanFile(view.getContext(), path);
    } else if (shareMethod == 0) {
      view.shareToInstagram(project, path);
    } else if (shareMethod == 7) {
      view.shareToMusically(project, path);
    } else if (shareMethod == 5) {
      view.shareToVimeo(project, path);
    } else if (shareMethod == 6) {
      view.shareToOther(project, path);
    } else if (shareMethod == 8) {
      view.shareToMessenger(project, path);
    }

    if (shareMethod == 9) { // gif
      view.showGifPreview(path, exportSettings.getSize());
    } else {
      view.showShareResult(shareMethod, path, introHashId);
    }
  }

  /**
   * State of one chunked export: the tasks not yet started, the running task, and the total chunk
   * count used to scale progress.
   */
  class ExportQueue {
    public List<ExportTask> pendingChunks;
    public ExportTask currentChunk;
    public int chunkCount;

    private ExportQueue() {
    }
  }
}
