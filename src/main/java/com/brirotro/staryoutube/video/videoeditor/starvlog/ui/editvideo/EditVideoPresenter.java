/*
 * Drives the video editing screen: it holds the open project, its clips, the timeline frames, the
 * subtitle and audio overlays placed on them, the current selection and the toolbar's enabled
 * state. initialize(mode) loads or creates the project and builds the helpers, so it must run
 * before the editing methods, and initEditor must run before applyEditMode or refreshToolbar
 * because it creates toolItems. Most edits are RxJava chains that save an undo state on a
 * background scheduler, then run the edit, then deliver the result to an observer on the Android
 * main thread, each registered through addDisposable. A clip and a timeline overlay are selected
 * separately: setSelectedItem clears the clip, while clearSelection clears only the overlay.
 * computeFrames walks every clip to rebuild the frame list, the overlay list and the two marker
 * positions together.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

import android.support.v4.app.Fragment;

import com.brirotro.staryoutube.video.videoeditor.starvlog.AppPreferences;
import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClipManager;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.VideoShortDurationException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.tiltshift.TiltShiftFragment;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.Thumbnailer;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.VideoProjectEditor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ToolbarManager;
import unnamed.MusicSorter;
import unnamed.AnalyticsTracker;
import unnamed.Schedulers;
import unnamed.AudioPreviewPlayer;
import io.reactivex.Completable;
import io.reactivex.CompletableOnSubscribe;
import unnamed.MainThreadPoster;
import unnamed.DatabaseInitializer;
import unnamed.VideoReverser;
import io.reactivex.Single;
import unnamed.ProjectHolder;
import unnamed.ToolbarItem;
import unnamed.SubtitleManager;
import unnamed.ProjectRepository;
import unnamed.TransitionHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import unnamed.MediaUtils;
import io.reactivex.functions.Action;
import unnamed.ToolbarEntry;
import unnamed.DaoProvider;
import io.reactivex.functions.Consumer;
import unnamed.EditorTool;
import unnamed.ProjectSaver;
import unnamed.AudioDataHolder;
import unnamed.TimelineItem;
import unnamed.StorageUtils;
import unnamed.Logger;
import unnamed.SubtitleClip;

/**
 * Extends ProjectHolder typed on EditVideoActivity, so getView() in every method here returns that
 * activity, and each subscription is handed to the holder through addDisposable.
 */
public class EditVideoPresenter extends ProjectHolder<EditVideoActivity> {
    /**
     * Source of the undo, flip, rotate, delete, copy, duration and transition tasks; each edit
     * chain starts with its saveUndoState(project).
     */
    private ProjectRepository taskFactory;


    /**
     * Picks which flag array applyEditMode uses; selectClip maps the clip type to VIDEO, PHOTO or
     * TRANSITION, and clearSelection sets NONE.
     */
    public enum EditMode {
        NONE, VIDEO, PHOTO, TRANSITION, TEXT, SOUND
    }

    /**
     * Used by undo to append an " UNDO" entry to the project info log.
     */
    DaoProvider database;
    VideoProject project;
    /**
     * timeAtPosition indexes this list by the integer part of a timeline position, so its order
     * must match the timeline, as computeFrames builds it.
     */
    List<VideoFrame> frames;
    /**
     * Rebuilt from scratch by computeFrames and appended to by createOverlay, which skips items
     * the list already contains.
     */
    List<TimelineItem> overlays;
    /**
     * Two fractional frame positions: index 0 is where time 60000 falls, index 1 where 10000
     * falls; each stays -1 when the frames never reach that time.
     */
    float[] markerPositions;
    /**
     * Selected subtitle or audio overlay; null when none, which is what isNoItemSelected tests
     * before clip-only edits.
     */
    TimelineItem selectedItem;
    /**
     * Selected clip; syncSelectedClip swaps it for the same-id instance after every reloadClips.
     */
    VideoClip selectedClip;
    /**
     * List-level copy of the project's clips made by copyClipList; updateClipOrder writes each
     * element's position back as its order.
     */
    private List<VideoClip> clips;
    /**
     * Passed to ToolbarManager and to MediaUtils.checkAndShowDialog.
     */
    private AppPreferences appComponent;
    /**
     * Built by buildToolbarItems with only the enabled entries, so a position here is not the
     * tool's id.
     */
    private List<ToolbarItem> toolItems;
    private ToolbarManager toolLoader;

    EditMode editMode = EditMode.NONE;

    /**
     * Reset to false by setSelectedItem each time an overlay is selected.
     */
    boolean pendingUpdate;

    /**
     * One flag per toolbar id. applyEditMode reads these by EditorTool id, so every array must
     * stay longer than the largest id, or that lookup throws ArrayIndexOutOfBoundsException. Each
     * mode uses its array directly, not a copy.
     */
    private boolean[] noneToolEnabled = new boolean[]{false, true, false, true, false, false, false, true, false, false, false, false, false};
    private boolean[] videoToolEnabled = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true};
    private boolean[] photoToolEnabled = new boolean[]{true, true, false, true, true, true, false, true, false, true, true, true, true};
    private boolean[] transitionToolEnabled = new boolean[]{false, true, false, true, false, true, false, true, false, false, false, false, false};
    /**
     * In TEXT mode only index 9 is true, so any item whose id is 9 stays enabled and every other
     * item is disabled.
     */
    private boolean[] textToolEnabled = new boolean[]{false, false, false, false, false, false, false, false, false, true, false, false, false};
    private boolean[] soundToolEnabled = new boolean[]{false, false, true, false, false, false, false, false, true, true, false, false, false};

    /**
     * Remembers which tool runPendingTool should run; the default TOOL_NONE matches no case there,
     * so that call then does nothing.
     */
    ToolType tool = ToolType.TOOL_NONE;
    /**
     * Created by initPlayer and set to null by detachView, so both start and stop check it first.
     */
    private Thumbnailer thumbnailer;

    MusicSorter audioImporter;
    AudioPreviewPlayer audioPlayer;
    SubtitleManager subtitleManager;

    private ProjectSaver projectSaver;

    /**
     * Nothing here touches the view; view-dependent setup waits for initialize. The saver obtained
     * from getInstance is released in detachView.
     */
    public EditVideoPresenter(ProjectRepository taskFactory, DaoProvider database, AppPreferences appComponent) {
        this.taskFactory = taskFactory;
        this.database = database;
        this.appComponent = appComponent;
        this.projectSaver = ProjectSaver.getInstance();
    }

    /**
     * Dereferences selectedClip, so callers test hasClipSelected first. A duration of 50 or less
     * shows an error and returns false, so 50 fails and 51 passes.
     */
    private boolean validateDuration() {
        if (selectedClip.getDuration() <= 50) {
            getView().showMessageWithArgs(R.string.error, R.string.edit_message_video_is_too_short);
            return false;
        }
        return true;
    }

    /**
     * Stops the audio preview and pauses the player first. With an overlay selected it copies that
     * overlay through removeOverlay(TimelineItem); otherwise it copies the selected clip through
     * addSubtitlesForFrame.
     */
    private void copyClip() {
        Logger.info("Copy video clip");
        audioPlayer.stop();
        getView().pausePlayerIfPlaying();
        if (selectedItem != null) {
            removeOverlay(selectedItem);
        } else {
            addSubtitlesForFrame(selectedClip);
        }
    }

    /**
     * The project is stored in EditorSession and then read back by loadActiveProject, so the field
     * holds the session's object, not this local.
     */
    private void createProject() {
        VideoProject project = VideoProjectEditor.createProject(getView());
        //also store it in the current scope for later access
        EditorSession.getInstance().setCurrentProject(getView(), project);
        loadActiveProject();
    }

    /**
     * A SQLException while saving is only logged; callers are not told the save failed.
     */
    void persistProject() {
        try {
            audioImporter.save();
        } catch (SQLException e) {
            Logger.error(e);
        }
    }

    /**
     * blockingGet holds the calling thread until the clip list is loaded, then updateClips imports
     * it in the background.
     */
    private void refreshProject() {
        if (project != null) {
            updateClips(taskFactory.getClipsOf(project).blockingGet());
        }
    }

    /**
     * Leaves selectedClip in place; deselectClip clears both selections.
     */
    void clearSelection() {
        selectedItem = null;
        editMode = EditMode.NONE;
        applyEditMode(editMode);
        getView().refreshEditItems();
    }

    /**
     * Runs only for a selected non-transition clip with no overlay selected. The
     * FlipProjectConsumer in doOnSuccess runs before observeOn, so off the main thread; the
     * progress consumer runs when subscribeWith is called, and the completion handler runs on the
     * main thread after success or error.
     */
    void flipClip() {
        Logger.info("flipVideoClip");
        if (hasClipSelected() && isNoItemSelected() && isNotTransitionClip()) {
            Single task = taskFactory
                    .saveUndoState(project)
                    .subscribeOn(Schedulers.ioScheduler())
                    .andThen(taskFactory.flipClip(selectedClip))
                    .doOnSuccess(new FlipProjectConsumer(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(showProgress(R.string.processing))
                    .doAfterTerminate(createCompletionHandler());
            ClipFlipObserver observer = new ClipFlipObserver(this);
            task.subscribeWith(observer);
            addDisposable(observer);
        }
    }

    /**
     * Clears and refills toolItems in place, so the list reference given to the view stays the
     * same. Each item carries its EditorTool id, which applyEditMode uses as an index, and is
     * hidden when the tool is not basic.
     */
    private void buildToolbarItems() {
        List<ToolbarEntry> list = toolLoader.loadItems();
        toolItems.clear();
        for (ToolbarEntry entry : list) {
            EditorTool tool = entry.getAction();
            if (entry.isEnabled()) {
                toolItems.add(new ToolbarItem(tool.getId(), tool.getIconRes(), tool.getTitleRes(), isToolHidden(tool)));
            }
        }
    }

    /**
     * A fresh StopPlaybackAction for each chain's doAfterTerminate.
     */
    private Action createCompletionHandler() {
        return new StopPlaybackAction(this);
    }

    /**
     * Both helpers are bound to the project current at this call; undo rebinds the importer when
     * it replaces the project.
     */
    private void initDataHelpers() {
        audioImporter = new MusicSorter();
        audioImporter.setProject(project);
        audioPlayer = new AudioPreviewPlayer(getView());
    }

    /**
     * Left null without a project, so methods using subtitleManager need a loaded project.
     */
    private void initSubtitleManager() {
        if (project != null) {
            subtitleManager = new SubtitleManager(getView(), project);
            // A static preparation step on the project, run after the manager is built.
            SubtitleManager.prepareProject(project);
        } else {
            subtitleManager = null;
        }
    }

    /**
     * Uses project.getId(), which is why initialize returns before this when no project was
     * loaded.
     */
    private void initPlayer() {
        thumbnailer = new Thumbnailer();
        StorageUtils.makeThumbnailDir(project.getId());
        thumbnailer.setListener(new ThumbnailFrameListener(this));
    }

    private boolean isAudioSelected() {
        return selectedItem instanceof AudioDataHolder;
    }

    private boolean isNoItemSelected() {
        return selectedItem == null;
    }

    private boolean hasClipSelected() {
        return selectedClip != null;
    }

    /**
     * Reads selectedClip directly, so it is only evaluated after hasClipSelected in the && chains.
     */
    private boolean isNotPhotoClip() {
        return selectedClip.getType() != VideoClip.TYPE_PHOTO_CLIP;
    }

    private boolean isNotTransitionClip() {
        return selectedClip.getType() != VideoClip.TYPE_TRANSITION;
    }

    /**
     * A new list, so reordering it does not reorder the project's list, though the clips
     * themselves are shared. Without a project the result is empty.
     */
    private List<VideoClip> copyClipList() {
        List<VideoClip> list = new ArrayList<>();
        if (project != null) {
            list.addAll(project.getClipList());
        }
        Logger.debug("updated count to %d", list.size());
        return list;
    }

    /**
     * Walks clips in order, generating frames for a clip that has none. Three running totals are
     * kept: videoDuration, the sum of frame durations before the current frame; duration, the
     * summed clip durations through the current clip; and framesCount, the frame count through the
     * current clip. Each frame gets its subtitle and sound overlays, the markers, its start time
     * and its first-or-last flags before it is added. As side effects overlays and markerPositions
     * are replaced.
     */
    List<VideoFrame> computeFrames() {
        int framesCount = 0;
        List<VideoFrame> list = new ArrayList<>();
        if (overlays == null) {
            overlays = new ArrayList<>();
        }
        // Cleared on every call so overlays from a previous layout do not stay on the timeline.
        overlays.clear();
        // Reset before the walk; a marker keeps -1 if its time is never reached.
        markerPositions = new float[]{-1, -1};
        long videoDuration = 0;
        long duration = 0;
        boolean singleFrameTransition;
        int clipFramesCount = 0;
        for (VideoClip clip : project.getClipList()) {
            // Read before generation; the empty case re-reads the count after frames are
            // generated.
            clipFramesCount = clip.getVideoFrames().size();
            Logger.debug("clip duration: %d, clipFramesCount: %d", clip.getDuration(), clipFramesCount);
            if (clip.getVideoFrames().size() == 0) {
                try {
                    VideoClipManager.generateVideoFrames(clip);
                    clipFramesCount = clip.getVideoFrames().size();
                } catch (SQLException e) {
                    // A frame generation failure stops the whole computation with an unchecked
                    // exception.
                    throw new RuntimeException("Can't generate video frames");
                }
            }
            framesCount += clipFramesCount;
            duration += clip.getDuration();
            // Set once per clip and stamped on each of its frames.
            singleFrameTransition = clipFramesCount == 1;
            int index = 0;
            for (VideoFrame frame : clip.getVideoFrames()) {
                // Incremented first, so index is 1-based and equals clipFramesCount on the last
                // frame: for a 3-frame clip, the third frame is marked last.
                index++;
                try {
                    // A refresh failure is printed and the frame is still added with its clip as
                    // it was.
                    frame.getVideoClip().refresh();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // videoDuration is this frame's start time, while duration and framesCount are
                // totals through the end of the current clip; the overlay position math needs
                // both.
                updatePlayerFrames(frame, videoDuration, clip, duration, clipFramesCount, framesCount);
                addSoundsForFrame(frame, videoDuration, clip, duration, clipFramesCount, framesCount);
                // list.size() is the index this frame is about to get, which is the base of the
                // marker's fractional position.
                setFirstMarker(frame, list.size(), videoDuration);
                setSecondMarker(frame, list.size(), videoDuration);
                frame.setDurationBefore(videoDuration);
                frame.setOnlyOneInClip(singleFrameTransition);
                if (clipFramesCount == index) {
                    frame.setLastInClip(true);
                }
                // A picture that was already recycled is dropped so the frame is not handed on
                // with it.
                if (frame.getPicture() != null && frame.getPicture().isRecycled())
                    frame.setPicture(null);
                list.add(frame);
                // Advanced after the frame is added, so the next frame starts where this one ends.
                videoDuration += frame.getDuration();
            }
        }
        Logger.debug("updated frames count to %d", list.size());
        return list;
    }

    /**
     * With no project in the session it logs and closes the editor; initialize then returns early
     * because project is still null.
     */
    private void loadActiveProject() {
        project = EditorSession.getInstance().getCurrentProject(getView());
        if (project != null) {
            checkClipFiles(project);
        } else {
            Logger.error(new RuntimeException("VideoProjectScope.getActiveProject() is empty!"));
            getView().closeEditor();
        }
    }

    /**
     * Stops the preview and pauses playback before reversing. An audio overlay takes priority over
     * a selected clip; with neither, nothing is reversed.
     */
    void reverseSelection() {
        audioPlayer.stop();
        getView().pausePlayerIfPlaying();
        StorageUtils.checkFreeSpace(1);
        if (selectedItem instanceof AudioDataHolder) {
            reverseAudio((AudioData) selectedItem.getData());
        } else if (hasClipSelected()) {
            reverseVideo(selectedClip);
        }
    }

    /**
     * Same guard and chain shape as flipClip; the current frames list is handed to the rotate
     * task.
     */
    private void rotateClip() {
        if (hasClipSelected() && isNoItemSelected() && isNotTransitionClip()) {
            Single task = taskFactory
                    .saveUndoState(project)
                    .subscribeOn(Schedulers.ioScheduler())
                    .andThen(taskFactory.rotateClip(selectedClip, frames))
                    .doOnSuccess(new RefreshOnSuccess(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(showProgress(R.string.processing))
                    .doAfterTerminate(createCompletionHandler());
            RotateClipCallback observer = new RotateClipCallback(this);
            task.subscribeWith(observer);
            addDisposable(observer);
        }
    }

    void saveCache() {
        projectSaver.cacheProject(project);
    }

    /**
     * A selected audio overlay opens the audio editor; otherwise the clip must pass
     * canTrimSelection, which may show the too-short message.
     */
    private void trimClip() {
        if (isAudioSelected()) {
            getView().editAudio((AudioData) selectedItem.getData());
        } else if (canTrimSelection()) {
            getView().openTrimVideo(selectedClip.getId());
        }
    }

    /**
     * Replaces selectedClip with the freshly loaded instance that has the same id, so later edits
     * act on current data. If no id matches, the old instance is kept.
     */
    private void syncSelectedClip() {
        for (VideoClip clip : clips) {
            if (selectedClip != null && selectedClip.getId() == clip.getId()) {
                selectedClip = clip;
            }
        }
    }

    /**
     * Writes each clip's position in clips as its order, 0-based: [A, B, C] get 0, 1 and 2. Each
     * row is updated on its own, and a failure is printed while the loop goes on.
     */
    void updateClipOrder() {
        int i = 0;
        for (VideoClip clip : clips) {
            clip.setOrder(i++);
            try {
                clip.update();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public void startThumbnailer() {
        if (thumbnailer != null) {
            thumbnailer.start();
        }
    }

    public void stopThumbnailer() {
        if (thumbnailer != null) {
            thumbnailer.stop();
        }
    }

    /**
     * Disables undo until the chain ends; doAfterTerminate re-enables it on the main thread after
     * success or error. When restoreUndoState reports true, the session project is cleared and
     * read again, so project points to the restored object, and both helpers are rebound to it.
     * This doOnSuccess runs before observeOn, on the computation scheduler.
     */
    public void undo() {
        getView().pausePlayerIfPlaying();
        getView().setUndoEnabled(false);
        // Captured first because the success step replaces the project field; the observer gets
        // the project that was current before undo.
        VideoProject oldProject = this.project;
        Single<Boolean> task = taskFactory.restoreUndoState(oldProject)
                .subscribeOn(Schedulers.computationScheduler())
                .doOnSuccess(saved -> {
                    if (saved) {
                        database.projectInfoDao().appendLog(project, " UNDO");
                        EditorSession.getInstance().clearVideoProject();
                        project = EditorSession.getInstance().getCurrentProject(getView());
                        project.updateThumbnail();
                        project.update();
                        if (subtitleManager != null) {
                            subtitleManager.setProject(project);
                        }
                        if (audioImporter != null) {
                            audioImporter.setProject(project);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate((Action) () -> getView().setUndoEnabled(true));
        OrientationChangeCallback observer = new OrientationChangeCallback(this, oldProject);
        task.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * Flags are reapplied after rebuilding, so the new items carry the current mode's state before
     * the view gets them.
     */
    public void refreshToolbar() {
        buildToolbarItems();
        applyEditMode(editMode);
        getView().updateToolbarItems(toolItems);
    }

    /**
     * validateDuration comes last in the chain, so its error message is only shown when the other
     * checks already pass.
     */
    public boolean canEditSelection() {
        return isNoItemSelected() && hasClipSelected() && isNotTransitionClip() && validateDuration();
    }

    public boolean isSubtitleSelected() {
        return selectedItem instanceof SubtitleClip;
    }

    /**
     * Like canEditSelection but also rejects photo clips.
     */
    public boolean canTrimSelection() {
        return isNoItemSelected() && hasClipSelected() && isNotPhotoClip() && isNotTransitionClip() && validateDuration();
    }

    public boolean hasPendingSave() {
        return projectSaver.hasCachedProject();
    }

    /**
     * Each part is checked for null, since this can run before initialize has created the subtitle
     * manager or audio player.
     */
    public void releaseResources() {
        stopThumbnailer();
        if (subtitleManager != null) subtitleManager.dismiss();
        if (audioPlayer != null) audioPlayer.stop();
    }

    public void resumeThumbnails() {
        startThumbnailer();
    }

    /**
     * Carries out the tool remembered in tool. For tilt shift it finds the fragment in the subpage
     * container and, when it is a TiltShiftFragment, disposes its player subscription.
     */
    public void runPendingTool() {
        Logger.log("open after ads");
        switch (tool) {
            case TOOL_VOICE:
                Logger.log("voice after ads");
                getView().onRecordVoiceClicked();
                break;
            case TOOL_FLIP:
                Logger.log("flip after ads");
                flipClip();
                break;
            case TOOL_REVERSE:
                Logger.log("reverse after ads");
                reverseSelection();
                break;
            case TOOL_TILT_SHIFT:
                Logger.log("tilt shift after ads");
                Fragment fragment =
                        getView().getSupportFragmentManager().findFragmentById(R.id.edit_video_subpage_container);
                if (fragment != null && fragment instanceof TiltShiftFragment) {
                    Logger.log("tilt shift after ads go to submit");
                    ((TiltShiftFragment) fragment).disposePlayerSubscription();
                }
                break;
        }
    }

    /**
     * A tool page has closed. One that saved its work (finishWithResult) asked for a reload: the
     * project, the clip strip and the timeline are read again from the database.
     */
    public void onSubpageClosed() {
        EditVideoActivity view = getView();
        if (view == null || !view.reloadRequired) {
            return;
        }
        // Cleared before reloading, so a second call without a new request does nothing.
        view.reloadRequired = false;
        try {
            // A refresh failure is logged and the reload goes on with the project as held in
            // memory.
            project.refresh();
        } catch (SQLException e) {
            Logger.error(e);
        }
        reloadClips();
        view.loadProjectData(false);
        // Undo availability follows the view's changesApplied flag.
        view.setUndoEnabled(view.changesApplied);
    }

    public void seekTo(int time) {
        // Hands the time to a RemoveTransitionTask posted through MainThreadPoster rather than
        // running it inline.
        MainThreadPoster.post(new RemoveTransitionTask(this, time));
    }

    /**
     * Defaults to true, so a failed project lookup counts as other projects existing; a count of 1
     * gives false and 2 gives true.
     */
    public boolean hasOtherProjects() {
        boolean hasOther = true;
        try {
            hasOther = DatabaseInitializer.getProjects().size() > 1;
        } catch (Exception e) {
            Logger.error(e);
        }
        return hasOther;
    }

    /**
     * Saves undo state, deletes selectedClip, runs ProjectDeleteConsumer before the switch to the
     * main thread, and shows progress until the completion handler runs.
     */
    public void deleteSelectedClip() {
        Single task = taskFactory
                .saveUndoState(project)
                .subscribeOn(Schedulers.ioScheduler())
                .andThen(taskFactory.deleteClip(project, selectedClip))
                .doOnSuccess(new ProjectDeleteConsumer(this))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(showProgress(R.string.processing))
                .doAfterTerminate(createCompletionHandler());
        EditVideoCompletionObserver observer = new EditVideoCompletionObserver(this);
        task.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * Without a selected overlay this returns at once; otherwise the overlay's data is removed by
     * a RemoveItemTask posted through MainThreadPoster.
     */
    public void deleteSelected() {
        if (isNoItemSelected()) return;

        Object c = selectedItem.getData();
        MainThreadPoster.post(new RemoveItemTask(this, c));
    }

    /**
     * Only logs the event and asks the view to confirm; the deletion runs later, from the view.
     */
    public void onDeleteClicked() {
        AnalyticsTracker.getInstance().logEvent("Delete");
        getView().confirmDeleteSelected();
    }

    public void deselectClip() {
        selectedClip = null;
        clearSelection();
    }

    public VideoProject getProject() {
        return project;
    }

    @Deprecated
    public TimelineItem getSelectedItem() {
        return selectedItem;
    }

    public VideoClip getSelectedClip() {
        return selectedClip;
    }

    public MusicSorter getAudioImporter() {
        return audioImporter;
    }

    public AudioPreviewPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public SubtitleManager getSubtitleManager() {
        return subtitleManager;
    }

    /**
     * Returns the same object as getAudioPlayer.
     */
    public AudioPreviewPlayer getPlayer() {
        return audioPlayer;
    }

    /**
     * Gives the view the selected clip's order, not its list index, or -1 when no clip is
     * selected.
     */
    public void reloadClips() {
        clips = copyClipList();
        syncSelectedClip();
        getView().setClipsData(clips, selectedClip != null ? selectedClip.getOrder() : -1);
    }

    public List<VideoFrame> getFrames() {
        return frames;
    }

    /**
     * Must run before applyEditMode or refreshToolbar, which read toolItems; the list is sized to
     * the number of EditorTool values.
     */
    public void initEditor() {
        toolLoader = new ToolbarManager(appComponent);
        toolItems = new ArrayList<>(EditorTool.values().length);
        buildToolbarItems();
        applyEditMode(editMode);
        getView().setToolbarItems(toolItems);
    }

    /**
     * Adds a subtitle at the given time, after project.adjustBubbleStartTime moves it, with 0.5
     * passed for both position arguments. No progress is shown here.
     */
    public void seekToTime(long time) {
        time = project.adjustBubbleStartTime(time);
        Single task = taskFactory
                .saveUndoState(project)
                .subscribeOn(Schedulers.ioScheduler())
                .andThen(subtitleManager.createSubtitle(time, 0.5F, 0.5F))
                .observeOn(AndroidSchedulers.mainThread());
        SubtitleSubscriber observer = new SubtitleSubscriber(this);
        task.subscribeWith(observer);
        addDisposable(observer);
    }

    public void setClipVolume(int volume, boolean showToast) {
        // Ignored with no clip selected or when the clip is a transition.
        if (selectedClip == null || selectedClip.isTransition()) return;
        MainThreadPoster.post(new VolumeUpdateTask(this, showToast, volume));
    }

    /**
     * Mode 0 creates a project and any other value loads the session's one. The helper setup and
     * onProjectLoaded still run when loading found no project, and subtitleManager is then null.
     */
    private void setupMode(int mode) {
        //load existing project
        if (mode != 0) {
            Logger.debug("edit mode");
            loadActiveProject();
        }
        //create new one
        else {
            Logger.debug("create mode");
            createProject();
        }
        //also initialize optional data
        initSubtitleManager();
        initDataHelpers();
        getView().onProjectLoaded(mode == 0);
    }

    /**
     * After setupMode, a missing project stops here, so the thumbnailer and the clip import only
     * run for a loaded project.
     */
    public void initialize(int mode) {
        setupMode(mode);
        if (project == null) {
            return;
        }
        initPlayer();
        refreshProject();
    }


    /**
     * Toolbar item onClick callback
     */
    public void onToolbarItemClick(int position, boolean processingFinished) {

        // position indexes toolItems, which holds only entries that were enabled in the loader.
        ToolbarItem toolbarItem = toolItems.get(position);

        // A disabled item shows the select-a-clip message instead of acting.
        if (toolbarItem.isEnabled()) {
            // Dispatch is by icon resource, so each tool needs a distinct icon; an unknown icon
            // falls to default and does nothing.
            switch (toolbarItem.getIconResId()) {
                case R.drawable.toolbar_copy_btn:
                    AnalyticsTracker.getInstance().logEvent("Copy");
                    copyClip();
                    break;

                case R.drawable.toolbar_reverse_btn:
                    AnalyticsTracker.getInstance().logEvent("Reverse");
                    // Reverse, voice and flip do not run directly: checkAndShowDialog receives a
                    // listener and the processingFinished flag, and the action runs through that
                    // listener.
                    MediaUtils.checkAndShowDialog(getView(), appComponent, EditorTool.TOOLBAR_REVERSE,
                            new ReverseToolDialogListener(this), processingFinished);
                    break;

                case R.drawable.toolbar_resize_btn:
                    AnalyticsTracker.getInstance().logEvent("Resize");
                    getView().openResize(selectedClip.getId());
                    break;

                case R.drawable.toolbar_speed_btn:
                    AnalyticsTracker.getInstance().logEvent("Slow");
                    getView().openSpeed(selectedClip.getId());
                    break;

                case R.drawable.toolbar_voice_btn:
                    AnalyticsTracker.getInstance().logEvent("Voice");
                    MediaUtils.checkAndShowDialog(getView(), appComponent, EditorTool.TOOLBAR_VOICE,
                            new ActionDialogCallback(this), processingFinished);
                    break;

                case R.drawable.toolbar_display_btn:
                    AnalyticsTracker.getInstance().logEvent("Display");
                    getView().openAdjustDisplay(selectedClip.getId());
                    break;

                case R.drawable.toolbar_flip_btn:
                    AnalyticsTracker.getInstance().logEvent("Flip");
                    MediaUtils.checkAndShowDialog(getView(), appComponent, EditorTool.TOOLBAR_FLIP,
                            new ToolDialogListener(this), processingFinished);
                    break;

                case R.drawable.toolbar_rotate_btn:
                    AnalyticsTracker.getInstance().logEvent("Rotate");
                    rotateClip();
                    break;

                case R.drawable.toolbar_trim_btn:
                    AnalyticsTracker.getInstance().logEvent("Trim");
                    trimClip();
                    break;

                case R.drawable.toolbar_text_btn:
                    AnalyticsTracker.getInstance().logEvent("Text");
                    getView().addText();
                    break;

                case R.drawable.toolbar_sound_btn:
                    AnalyticsTracker.getInstance().logEvent("Sound");
                    getView().addSound();
                    break;
                case R.drawable.toolbar_tilt_shift_btn:
                    AnalyticsTracker.getInstance().logEvent("TiltShift");
                    getView().openTiltShift(selectedClip.getId());
                    // Set after the page opens, so runPendingTool can later find the tilt shift
                    // fragment.
                    tool = ToolType.TOOL_TILT_SHIFT;
                    break;
                case R.drawable.toolbar_transitions_btn:
                    AnalyticsTracker.getInstance().logEvent("Tranx");
                    getView().showTransitionPicker();
                    break;
                default:
                    break;
            }
        } else {
            getView().showMessageWithArgs(
                    R.string.edit_message_title_select_clip, R.string.edit_message_text_select_clip);
        }

    }

    public void attachView(EditVideoActivity activity) {
        super.attachView(activity);
    }

    /**
     * The returned ItemSelectedConsumer is used as doOnSubscribe, so it runs once the chain is
     * subscribed.
     */
    private Consumer<Disposable> showProgress(int messageRes) {
        return new ItemSelectedConsumer(this, messageRes);
    }

    enum ToolType {
        TOOL_VOICE, TOOL_FLIP, TOOL_REVERSE, TOOL_NONE, TOOL_TILT_SHIFT
    }

    /**
     * Switches mode only when the clip type differs from the current mode, but every path ends by
     * applying the mode and refreshing the items. Picking a second video clip in VIDEO mode skips
     * the first branch and reaches the end. An unknown type keeps the current mode, and
     * selectedItem is not cleared here.
     */
    public void selectClip(VideoClip clip) {
        selectedClip = clip;
        if (clip.getType() == VideoClip.TYPE_VIDEO_CLIP && editMode != EditMode.VIDEO) {
            editMode = EditMode.VIDEO;
            applyEditMode(editMode);
            getView().refreshEditItems();
            return;
        } else if (clip.getType() == VideoClip.TYPE_PHOTO_CLIP && editMode != EditMode.PHOTO) {
            editMode = EditMode.PHOTO;
            applyEditMode(editMode);
            getView().refreshEditItems();
            return;
        } else if (clip.getType() == VideoClip.TYPE_TRANSITION && editMode != EditMode.TRANSITION) {
            editMode = EditMode.TRANSITION;
        }
        applyEditMode(editMode);
        getView().refreshEditItems();
    }

    /**
     * setSelectedItem clears the selected clip first. A subtitle is marked selected in the manager
     * and shown; an audio item is loaded into the preview player, played at once, and the sound
     * bar is shown.
     */
    public void selectOverlay(final TimelineItem item, boolean seekOnUpdate) {
        setSelectedItem(item, seekOnUpdate);
        Object data = item.getData();
        if (data instanceof SubtitleData) {
            SubtitleData subtitleData = (SubtitleData) data;
            subtitleManager.setSelected(subtitleData);
            getView().onSubtitleSelected(subtitleData);
        } else if (data instanceof AudioData) {
            getPlayer().setAudio((AudioData) data);
            getPlayer().play();
            getView().showSoundBarFromEditor();
        }
    }

    /**
     * For a subtitle, nothing happens unless the manager has one selected: an empty one is
     * deleted, a non-empty one is dismissed and deselected. For audio, the preview is stopped and
     * emptied and the panel closed.
     */
    public void confirmOverlayDelete(final TimelineItem item) {
        if (item instanceof SubtitleClip) {
            if (subtitleManager.getSelected() != null) {
                if (subtitleManager.getSelected().isEmpty()) {
                    deleteSelected();
                } else {
                    subtitleManager.dismiss();
                    subtitleManager.setSelected(null);
                    clearSelection();
                    getView().onSubtitleCleared();
                }
            }
        } else if (item instanceof AudioDataHolder) {
            audioPlayer.stop();
            audioPlayer.setAudio(null);
            getView().onSoundPanelClosed();
            clearSelection();
        }
    }

    /**
     * A null item only clears the clip and pendingUpdate. Otherwise TrackTypeCallback runs on the
     * computation scheduler and ResumePlaybackAction runs on the main thread when it completes.
     */
    public void setSelectedItem(TimelineItem v, boolean seekOnUpdate) {
        selectedClip = null;
        selectedItem = v;
        pendingUpdate = false;
        if (selectedItem != null) {
            addDisposable(Completable
                    .create(new TrackTypeCallback(this, v, seekOnUpdate))
                    .subscribeOn(Schedulers.computationScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResumePlaybackAction(this))
            );
        }
    }

    @Override
    public void detachView() {
        // Nulling thumbnailer makes the null checks in startThumbnailer and stopThumbnailer skip later calls.
        // The saver is released here, paired with getInstance in the constructor.
        if (thumbnailer != null) {
            thumbnailer.clearQueue();
            thumbnailer = null;
        }
        ProjectSaver.releaseInstance();
        super.detachView();
    }

    /**
     * A null list is ignored; otherwise the frames are queued on the thumbnailer.
     */
    void removeOverlay(List<VideoFrame> list) {
        if (list != null) {
            thumbnailer.enqueueFrames(list);
        }
    }

    /**
     * Only a clip whose span [secondsBefore, secondsBefore + duration) holds the start time is
     * searched, frame by frame from secondsBefore. With clips of 4000 and 6000 and a subtitle at
     * 5000, the second clip is searched; with 2000-long frames its first frame, 4000 to 6000,
     * matches. Returns null when no frame holds the start.
     */
    TimelineItem findSubtitleAt(SubtitleData subtitleData) {
        if (overlays == null) {
            // Created if missing because createOverlay adds to this list.
            overlays = new ArrayList<>();
        }
        long duration = 0;
        int totalFrames = 0;
        for (VideoClip clip : project.getClipList()) {
            int framesCount = clip.getVideoFrames().size();
            int secondsBefore = clip.getSecondsBefore();
            totalFrames += framesCount;
            duration += clip.getDuration();
            long previousDuration = secondsBefore;
            if (subtitleData.getStartTime() >= previousDuration && subtitleData.getStartTime() < secondsBefore + clip.getDuration()) {
                for (VideoFrame frame : clip.getVideoFrames()) {
                    TimelineItem result = findSubtitleOnFrame(subtitleData, frame, previousDuration, clip, duration, framesCount, totalFrames);
                    if (result != null) {
                        return result;
                    }
                    previousDuration += frame.getDuration();
                }
            }
        }
        return null;
    }

    /**
     * BubbleTimeAdjuster runs on the computation scheduler with the item and x; the subscribe has
     * no callbacks.
     */
    public void setOverlayTime(final TimelineItem item, final float x) {
        addDisposable(Completable.create(new BubbleTimeAdjuster(this, x, item))
                .subscribeOn(Schedulers.computationScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe());
    }

    /**
     * ImportClipsTask runs on the io scheduler; its result is ignored and reloadClips runs on the
     * main thread.
     */
    public void updateClips(final List<VideoClip> list) {
        addDisposable(Single
                .create(new ImportClipsTask(this, list))
                .subscribeOn(Schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(logged -> reloadClips()));
    }

    /**
     * Results are discarded: createOverlay already adds each subtitle starting inside this frame
     * to overlays.
     */
    private void updatePlayerFrames(VideoFrame frame, long duration, VideoClip clip, long duration1, int framesCount, int totalFrames) {
        for (SubtitleData subtitleData : project.getSubtitleList()) {
            findSubtitleOnFrame(subtitleData, frame, duration, clip, duration1, framesCount, totalFrames);
        }
    }

    /**
     * Both ends are inclusive. A frame starting at 8000 lasting 4000 at index 3 gives (10000 -
     * 8000) / 4000 = 0.5, so 3.5. If 10000 falls exactly between two frames, both match with the
     * same value.
     */
    private void setSecondMarker(VideoFrame frame, int position, long duration) {
        if (10000L >= duration && 10000L <= duration + frame.getDuration()) {
            float frameOffset = (float) (10000L - duration) / frame.getDuration();
            markerPositions[1] = position + frameOffset;
        }
    }

    /**
     * Null and empty subtitles are skipped. The copy runs as ClipCopyTask after the undo save,
     * with no progress dialog.
     */
    private void removeOverlay(TimelineItem item) {
        if (item == null) {
            return;
        }
        if (item instanceof SubtitleClip && ((SubtitleData) item.getData()).isEmpty()) {
            return;
        }
        Single task = taskFactory
                .saveUndoState(project)
                .subscribeOn(Schedulers.ioScheduler())
                .andThen(Single.create(new ClipCopyTask(this, item)))
                .observeOn(AndroidSchedulers.mainThread());
        AudioCopyCallback observer = new AudioCopyCallback(this);
        task.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * Returns the overlay for the manager's selected subtitle after the add, which is not
     * necessarily data itself.
     */
    public TimelineItem selectSubtitle(SubtitleData data) {
        subtitleManager.addSubtitle(data);
        return findSubtitleAt(subtitleManager.getSelected());
    }

    /**
     * position is the requested duration. With no clip the photo bar is hidden; an unchanged
     * duration does nothing; a missing photo file shows an error before any undo state is saved.
     */
    public void setClipDuration(int position, boolean showToast) {
        if (selectedClip == null) {
            getView().hidePhotoBar();
            return;
        }

        if (selectedClip.getDuration() == position) {
            return;
        }

        if (!selectedClip.isPhotoFileExist()) {
            getView().showMessageWithArgs(R.string.error, R.string.edit_image_not_found);
            return;
        }

        Single task = taskFactory
                .saveUndoState(project)
                .subscribeOn(Schedulers.ioScheduler())
                .andThen(taskFactory.setClipDuration(getView(), project, selectedClip, position))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(showProgress(R.string.processing))
                .doAfterTerminate(createCompletionHandler());
        ClipUpdateObserver observer = new ClipUpdateObserver(this, showToast);
        task.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * Despite the name, this copies the given clip through taskFactory.copyClip after saving undo
     * state, with ClipCopyConsumer run before the main thread.
     */
    private void addSubtitlesForFrame(VideoClip clip) {
        Single task = taskFactory
                .saveUndoState(project)
                .subscribeOn(Schedulers.ioScheduler())
                .andThen(taskFactory.copyClip(project, clip))
                .doOnSuccess(new ClipCopyConsumer(this, clip))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(showProgress(R.string.processing))
                .doAfterTerminate(createCompletionHandler());
        ClipCopyCallback observer = new ClipCopyCallback(this);
        task.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * The output path uses a fixed name in the project's video folder, so each reversal writes the
     * same file. The chain has no completion handler, and the observer gets the path and the
     * source clip.
     */
    private void reverseVideo(VideoClip clip) {
        String destFile = StorageUtils.getVideoPath(project.getId(), "_videoshop_reverse_.mp4");
        VideoReverser reverser = new VideoReverser();
        Single task = taskFactory
                .saveUndoState(project)
                .subscribeOn(Schedulers.computationScheduler())
                .andThen(reverser.reverseVideo(clip.getFile(), destFile))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(showProgress(R.string.reverse_video_progress_dialog_message));
        ReverseVideoSubscriber observer = new ReverseVideoSubscriber(this, destFile, clip);
        task.subscribeWith(observer);
        addDisposable(observer);
    }

    private void reverseAudio(AudioData soundClip) {
        // built-in sounds (types 1 and 2) can't be reversed
        if (soundClip.getType() == AudioData.TYPE_SOUND ||
                soundClip.getType() == AudioData.TYPE_TRACK) {
            getView().showMessageWithArgs(R.string.edit_toolbar_item_reverse,
                    R.string.reverse_fail_build_in_audio_message);
            return;
        }
        // Built-in sounds were rejected above; the reversed file goes to a fixed name in the
        // project's audio folder.
        String destFile = StorageUtils.getAudioPath(project.getId(), "_videoshop_reverse_.aac");
        VideoReverser reverser = new VideoReverser();
        Single task = taskFactory
                .saveUndoState(project)
                .subscribeOn(Schedulers.computationScheduler())
                .andThen(reverser.reverseAudio(soundClip.getFile(), destFile))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(showProgress(R.string.reverse_audio_progress_dialog_message));
        ReverseAudioSubscriber observer = new ReverseAudioSubscriber(this, soundClip, destFile);
        task.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * Only the upper bound is checked: a position at or past the end gives null, while a negative
     * one reaches clips.get and throws.
     */
    public VideoClip getClipAt(int adapterPosition) {
        if (adapterPosition < clips.size())
            return clips.get(adapterPosition);
        return null;
    }

    /**
     * We need to make sure that all clip files exist
     */
    private void checkClipFiles(VideoProject project) {
        // Transitions are skipped; the check stops at the first missing video file, so at most one
        // message is shown.
        if (project != null) {
            for (VideoClip clip : project.getClipList()) {
                if (!clip.isTransition() && !clip.isVideoFileExist()) {
                    getView().showMessageWithArgs(R.string.error, R.string.msg_one_of_video_not_found);
                    return;
                }
            }
        }
    }

    /**
     * The chosen array is indexed by each item's tool id, not by its position. In TEXT mode an
     * item with id 9 is enabled and all others disabled.
     */
    void applyEditMode(EditMode mode) {

        boolean[] enabledTools = new boolean[EditorTool.values().length];

        switch (mode) {
            case NONE:
                enabledTools = noneToolEnabled;
                break;
            case VIDEO:
                enabledTools = videoToolEnabled;
                break;
            case PHOTO:
                enabledTools = photoToolEnabled;
                break;
            case TRANSITION:
                enabledTools = transitionToolEnabled;
                break;
            case TEXT:
                enabledTools = textToolEnabled;
                break;
            case SOUND:
                enabledTools = soundToolEnabled;
                break;
        }

        for (int i = 0; i < toolItems.size(); i++) {
            ToolbarItem toolbarItem = toolItems.get(i);
            toolbarItem.setEnabled(enabledTools[toolbarItem.getId()]);
        }
    }

    /**
     * Non-basic tools are built as hidden items.
     */
    private boolean isToolHidden(EditorTool tool) {
        return !tool.isBasic();
    }

    /**
     * subscribeOn applies to the whole chain wherever it is placed, so FrameListLoader runs on the
     * io scheduler and FrameListCallback gets the result on the main thread.
     */
    public void applyEffect(FrameCallback callback) {
        Single task = Single
                .create(new FrameListLoader(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.ioScheduler());
        FrameListCallback observer = new FrameListCallback(this, callback);
        task.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * Receives the computed frames, overlays and marker positions.
     */
    public interface FrameCallback {
        void onFramesReady(List<VideoFrame> videoFrames, List<TimelineItem> overlays, float[] marks);
    }

    /**
     * The project is cached before the audio is added. When addAudio returns null, no overlay is
     * looked up, the view is not refreshed, and null is returned.
     */
    public TimelineItem importAudio(String id, int clipId, String path, long startTime, int volume, int type, int duration, int startOffsetMillis, int endOffsetMillis) {
        saveCache();
        AudioData audioData = audioImporter.addAudio(id, clipId, path, startTime, volume, type, duration, startOffsetMillis, endOffsetMillis);
        audioImporter.reload();
        TimelineItem item = null;
        if (audioData != null) {
            item = findAudioOverlay(audioData);
            getView().refreshProject(true);
        }
        return item;
    }

    /**
     * Loads the audio into the preview player before searching, even when no overlay is found; the
     * search matches findSubtitleAt.
     */
    public TimelineItem findAudioOverlay(AudioData audioData) {
        audioPlayer.setAudio(audioData);
        if (overlays == null) {
            overlays = new ArrayList<>();
        }
        long duration = 0;
        int totalFrames = 0;
        for (VideoClip clip : project.getClipList()) {
            int framesCount = clip.getVideoFrames().size();
            int secondsBefore = clip.getSecondsBefore();
            totalFrames += framesCount;
            duration += clip.getDuration();
            long previousDuration = secondsBefore;
            if (audioData.getStartTime() >= previousDuration && audioData.getStartTime() < secondsBefore + clip.getDuration()) {
                for (VideoFrame frame : clip.getVideoFrames()) {
                    TimelineItem result = findAudioOnFrame(audioData, frame, previousDuration, clip, duration, framesCount, totalFrames);
                    if (result != null) {
                        return result;
                    }
                    previousDuration += frame.getDuration();
                }
            }
        }
        return null;
    }

    /**
     * Passes the selected clip's order to the transition task after the undo save; no progress
     * dialog is shown.
     */
    public void applyTransition(TransitionHelper.TransitionType transitionType) {
        Single task = taskFactory
                .saveUndoState(project)
                .subscribeOn(Schedulers.ioScheduler())
                .andThen(taskFactory.applyTransition(getView(), project, transitionType, selectedClip.getOrder()))
                .observeOn(AndroidSchedulers.mainThread());
        ClipResultCallback observer = new ClipResultCallback(this);
        task.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * Runs VolumeApplyAction on the io scheduler, then asks the view to pause timeline updates on
     * the main thread.
     */
    public void applyClipSpeed(int position, boolean skipNotify, boolean processingFinished) {

        addDisposable(Completable.create(new VolumeApplyAction(this, position, skipNotify))
                .subscribeOn(Schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> getView().pauseTimelineUpdates(processingFinished)));
    }


    /**
     * Updates the subtitle through the manager on the io scheduler, then resumes timeline updates
     * on the main thread.
     */
    public void applyClipSpeed(SubtitleData data, long prevValue, int newValue,
                               boolean reverse, boolean power2, boolean processingFinished) {

        addDisposable(Completable.create((CompletableOnSubscribe) emitter -> {
            subtitleManager.updateSubtitle(data, prevValue, newValue, reverse, power2);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> getView().resumeTimelineUpdates(processingFinished)));
    }

    /**
     * f is a fractional frame index; its integer part picks the frame and the clip's time per
     * frame is duration / frame count. A clip at 4000 lasting 6000 with 3 frames and framesBefore
     * 2, with f = 3.5: (3 - 2 + 0.5) * 2000 = 3000, giving 7000.
     */
    long timeAtPosition(float f) {
        int intPart = (int) f;
        VideoFrame frame = frames.get(intPart);
        return (long) (frame.getVideoClip().getSecondsBefore() +
                        ((float) frame.getVideoClip().getDuration() / frame.getVideoClip().getVideoFrames().size()) *
                                (intPart - frame.getVideoClip().getFramesBefore() + (f - intPart))
        );
    }

    /**
     * Matches only when the start time is in [previousDuration, previousDuration + frame
     * duration). The position simplifies to frames before the clip plus the elapsed fraction of
     * the clip times (duration / 2000 + 1) in integer division. A clip starting at 4000 lasting
     * 6000 after 2 frames, subtitle at 7000: 0.5 * 4 = 2, so 4.0.
     */
    private TimelineItem findSubtitleOnFrame(SubtitleData data, VideoFrame frame, long previousDuration, VideoClip clip, long duration, int framesCount, int totalFrames) {
        if (data.getStartTime() < previousDuration ||
                data.getStartTime() >= previousDuration +
                        frame.getDuration()) {
            return null;
        }

        int frames = project.getVideoFramesCount();
        // duration is the running total through this clip, so subtracting the clip's own duration
        // gives its start time.
        float secondsElapsed = (data.getStartTime() - (duration - clip.getDuration())) / (float) clip.getDuration();
        TimelineItem droppable = createOverlay(data,
                ((totalFrames - framesCount) / (float) frames
                        + secondsElapsed * (clip.getDuration() / 2000 + 1) / (float) frames) * frames);
        return droppable;
    }

    /**
     * Like updatePlayerFrames but for the project's sounds.
     */
    private void addSoundsForFrame(VideoFrame frame, long duration, VideoClip clip, long duration1, int framesCount, int totalFrames) {
        for (AudioData audioData : project.getSoundList()) {
            findAudioOnFrame(audioData, frame, duration, clip, duration1, framesCount, totalFrames);
        }
    }

    /**
     * Same window test and position formula as findSubtitleOnFrame, applied to audio.
     */
    private TimelineItem findAudioOnFrame(AudioData audioData, VideoFrame frame, long previousDuration, VideoClip clip, long duration, int framesCount, int totalFrames) {
        if (audioData.getStartTime() < previousDuration ||
                audioData.getStartTime() >= previousDuration +
                        frame.getDuration()) {
            return null;
        }

        int frames = project.getVideoFramesCount();
        float secondsElapsed = (audioData.getStartTime() - (duration - clip.getDuration())) / (float) clip.getDuration();
        TimelineItem droppable = createOverlay(audioData,
                ((totalFrames - framesCount) / (float) frames
                        + secondsElapsed * (clip.getDuration() / 2000 + 1) / (float) frames) * frames);
        return droppable;
    }

    /**
     * Anything that is not SubtitleData is cast to AudioData. The item is added only if overlays
     * has no equal one, and the new object is returned either way.
     */
    private TimelineItem createOverlay(Object overlayItem, float position) {
        TimelineItem drop = overlayItem instanceof SubtitleData
                ? new SubtitleClip((SubtitleData) overlayItem)
                : new AudioDataHolder((AudioData) overlayItem);
        drop.setPosition(position);
        if (!overlays.contains(drop)) {
            overlays.add(drop);
        }

        return drop;
    }

    private void setFirstMarker(VideoFrame frame, int position, long duration) {
        // Same inclusive test and fractional offset as setSecondMarker, for time 60000.
        if (60000L >= duration && 60000L <= duration + frame.getDuration()) {
            float frameOffset = (float) (60000L - duration) / frame.getDuration();
            markerPositions[0] = position + frameOffset;
        }
    }

    /**
     * Inserts the new clip right after baseClip, refreshes it to load stored values, copies the
     * base clip's transform, volume and flip, records the base file as its original, flags it as a
     * service file and saves. Exceptions from adding or saving reach the caller.
     */
    VideoClip createClipFromFile(String path, VideoClip baseClip) throws SQLException, VideoShortDurationException {
        VideoProjectEditor editor = new VideoProjectEditor(getView(), project);
        VideoClip newClip = editor.addClip(path, baseClip.getOrder() + 1);
        newClip.refresh();
        newClip.setOffsetX(baseClip.getOffsetX());
        newClip.setOffsetY(baseClip.getOffsetY());
        newClip.setRotateAngle(baseClip.getRotateAngle());
        newClip.setZoomFactor(baseClip.getZoomFactor());
        newClip.setScaleFactorX(baseClip.getScaleFactorX());
        newClip.setScaleFactorY(baseClip.getScaleFactorY());
        newClip.setVolume(baseClip.getVolume());
        newClip.setFlipped(baseClip.isFlipped());
        newClip.setOriginalFile(baseClip.getFile());
        newClip.setServiceFile(true);
        newClip.update();
        return newClip;
    }

    void handleReverseError(Throwable e) {
        getView().hideProgress();
        // UnsatisfiedLinkError, thrown when native code cannot be linked, gets the not-supported
        // message; other errors get the general failure message, and both are logged.
        if (e instanceof UnsatisfiedLinkError) {
            getView().showMessageWithArgs(R.string.edit_toolbar_item_reverse,
                    R.string.reverse_not_supported_message);
        } else {
            getView().showMessageWithArgs(R.string.edit_toolbar_item_reverse,
                    R.string.reverse_fail_message);
        }
        Logger.error(e);
    }
}
