package unnamed;

import android.content.Context;

import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClipManager;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.VideoProjectEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The editor's changes to a project's clips, each as a task that runs when subscribed. Undo
 * states live in ProjectSaver: saveUndoState keeps a copy of the project, restoreUndoState writes
 * that copy back.
 */
public class ProjectRepository {

    public Completable saveUndoState(final VideoProject project) {
        return Completable.fromAction(() -> ProjectSaver.getInstance().cacheProject(project));
    }

    /**
     * False when no undo state was kept.
     */
    public Single<Boolean> restoreUndoState(final VideoProject project) {
        return Single.fromCallable(() -> ProjectSaver.getInstance().saveProject(project));
    }

    public Single<Boolean> flipClip(final VideoClip clip) {
        return Single.fromCallable(() -> {
            clip.flip();
            clip.update();
            return true;
        });
    }

    /**
     * Turns the clip a further quarter and refreshes the clip the timeline frames hold.
     */
    public Single<Boolean> rotateClip(final VideoClip clip, final List<VideoFrame> frames) {
        return Single.fromCallable(() -> {
            clip.rotate();
            clip.update();
            if (frames != null) {
                VideoClipManager.updateFramesForClip(clip, frames);
            }
            return true;
        });
    }

    /**
     * Removes the clip from the project, as deleteClips does.
     */
    public Single<Boolean> deleteClip(VideoProject project, VideoClip clip) {
        return deleteClips(project, Collections.singletonList(clip));
    }

    /**
     * A copy of the clip, placed right after it.
     */
    public Single<VideoClip> copyClip(final VideoProject project, final VideoClip clip) {
        return Single.fromCallable(() -> project.copyClipIndex(clip.getOrder()));
    }

    /**
     * A transition clip is encoded again at the new length, a photo clip rendered again; the
     * selected clip is refreshed from the database afterwards.
     */
    public Single<Boolean> setClipDuration(final Context context, final VideoProject project, final VideoClip clip, final int duration) {
        return Single.fromCallable(() -> {
            if (clip.isTransition()) {
                TransitionHelper.setTransitionDuration(project, clip, duration);
            } else {
                new VideoProjectEditor(context, project).changePhotoClipDuration(clip, duration);
            }
            clip.refresh();
            project.refresh();
            return true;
        });
    }

    /**
     * The new transition clip, after the clip at order (or in place of a transition there).
     */
    public Single<VideoClip> applyTransition(final Context context, final VideoProject project,
                                             final TransitionHelper.TransitionType type, final int order) {
        return Single.fromCallable(() -> TransitionHelper.createTransitionClip(type, project,
                DatabaseHelper.getInstance(context), order));
    }

    public Single<List<VideoClip>> getClipsOf(final VideoProject project) {
        return Single.fromCallable(() -> new ArrayList<>(project.getClipList()));
    }

    public Single<Boolean> deleteClips(VideoProject project, List<VideoClip> clips) {
        return Single.create(new ClipRemovalTask(this, clips, project));
    }
}
