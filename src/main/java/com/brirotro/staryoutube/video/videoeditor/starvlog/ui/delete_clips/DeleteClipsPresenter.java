/*
 * This presenter builds the selectable clip list for the delete screen from the current editor
 * project and preselects the clip whose id it was given. On delete, it gathers the selected clips,
 * shows progress, and runs a chain that first saves an undo state and then deletes the clips. On
 * success it writes a log entry and hands the result to DeleteResultObserver on the main thread.
 * The observer is added to the presenter's disposables.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.delete_clips;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeleteClipItem;
import io.reactivex.schedulers.Schedulers;
import unnamed.Logger;
import unnamed.ProjectHolder;
import unnamed.ProjectRepository;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class DeleteClipsPresenter extends ProjectHolder<DeleteClipsFragment> {

    private ProjectRepository model;
    private int selectedClipId;
    private List<DeleteClipItem> clips;
    /**
     * This field is package-private so that DeleteLogConsumer can pass the project to the log
     * call.
     */
    VideoProject project;

    DeleteClipsPresenter(ProjectRepository model, int clipId) {
        this.model = model;
        selectedClipId = clipId;
    }

    private void populateClips() {
        // A null project leaves clips null. No list is shown, and deleteSelectedClips then returns
        // early.
        if (project != null) {
            clips = new ArrayList<>();
            int position = -1;
            for (VideoClip clip : project.getClipList()) {
                DeleteClipItem item = new DeleteClipItem(clip);
                if (clip.getId() == selectedClipId) {
                    item.setSelected(true);
                    // position is the index of the matching item. For clip ids [4, 7, 9] with 7
                    // selected it is 1, and if no id matches it stays -1.
                    position = clips.size();
                }
                clips.add(item);
            }
            getView().showClips(clips, position);
        }
    }

    private void loadActiveProject() {
        // The project is taken from the editor session for the view's activity, so the view must
        // be attached first.
        project = EditorSession.getInstance().getCurrentProject(getView().getActivity());
        if (project == null) {
            // A missing project is only logged, and the screen then stays empty rather than
            // failing.
            Logger.logException(new RuntimeException("VideoProjectScope.getActiveProject() is empty!"));
        }
    }

    public void deleteSelectedClips() {
        if (clips == null) {
            return;
        }
        List<VideoClip> selectedClips = new ArrayList<>();
        for (DeleteClipItem item : clips) {
            if (item.isSelected()) {
                Logger.log("=== Video clip To Delete: " + item.getClip().getOrder() + " " + item.getClip().getId());
                selectedClips.add(item.getClip());
            }
        }

        // If nothing is selected, no request is made, and the screen stays open with no progress
        // shown.
        if (selectedClips.size() > 0) {
            deleteClips(selectedClips);
        }
    }

    /**
     * The project has to be loaded before the clips are populated, because populateClips reads the
     * project field.
     */
    public void start() {
        loadActiveProject();
        populateClips();
    }

    private void deleteClips(List<VideoClip> deletingClips) {
        getView().showProgress(R.string.projects_deleting);
        // The ids are joined into a form like "4|9|", with a trailing bar after each id, for the
        // log entry.
        StringBuilder sb = new StringBuilder("");
        for(VideoClip clip : deletingClips) {
            sb.append(clip.getId()).append("|");
        }
        // The undo state is saved on the io scheduler before the deletion. The success logger runs
        // before observeOn, so the database write happens off the main thread. Only the observer
        // callbacks move to the main thread.
        Single saver = model
                .saveUndoState(project)
                .subscribeOn(Schedulers.io())
                .andThen(model.deleteClips(project, deletingClips))
                .doOnSuccess(new DeleteLogConsumer(this, sb))
                .observeOn(AndroidSchedulers.mainThread());
        DeleteResultObserver observer = new DeleteResultObserver(this);
        saver.subscribe(observer);
        // The observer is added to the presenter's disposables through addDisposable.
        addDisposable((Disposable) observer);
    }
}
