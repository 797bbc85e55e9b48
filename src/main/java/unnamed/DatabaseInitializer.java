package unnamed;

import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.VideoProjectEditor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Single;

/**
 * The projects in the database (static) and the stored clips of one project (an instance).
 */
public class DatabaseInitializer {

    /**
     * Ids of projects that a screen saved while the editor held them.
     */
    private static final Set<Integer> changedProjects = new HashSet<>();

    private final VideoProject project;

    public DatabaseInitializer(VideoProject project) {
        this.project = project;
    }

    /**
     * Opens the database and its project table.
     */
    public static void initialize() throws SQLException {
        DatabaseHelper.getInstance().videoProjectDao();
    }

    public static List<VideoProject> getProjects() throws SQLException {
        return DatabaseHelper.getInstance().videoProjectDao().getDao().queryForAll();
    }

    /**
     * Marks the project as saved elsewhere, so that the editor reloads it in {@link #verify}.
     */
    public static void notifyChanged(VideoProject project) {
        synchronized (changedProjects) {
            changedProjects.add(project.getId());
        }
    }

    /**
     * Reloads the project from the database when it was marked changed since the last call.
     */
    public static void verify(VideoProject project) {
        if (project == null) {
            return;
        }
        boolean changed;
        synchronized (changedProjects) {
            changed = changedProjects.remove(project.getId());
        }
        if (changed) {
            try {
                project.refresh();
            } catch (SQLException e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Renders the project's photo clips again at the project's photo duration, after a change of
     * the photo duration, the orientation or the background. Emits true when done.
     */
    public Single<Boolean> updatePhotos(final int originalPhotoDuration) {
        return Single.fromCallable(() -> {
            Logger.debug("photo duration %d -> %d", originalPhotoDuration, project.getPhotoDuration());
            VideoProjectEditor editor = new VideoProjectEditor(BriroTroApp.getInstance(), project);
            for (VideoClip clip : new ArrayList<>(project.getClipList())) {
                if (clip.isPhoto()) {
                    editor.changePhotoClipDuration(clip, project.getPhotoDuration());
                }
            }
            return true;
        });
    }

    /**
     * Deletes the clip and closes the gap it leaves; failures are logged.
     */
    public void removeClip(VideoClip clip) {
        try {
            VideoProjectEditor.removeClip(project, clip);
        } catch (SQLException e) {
            Logger.error(e);
        }
    }

    public void removeClips(List<VideoClip> clips) {
        for (VideoClip clip : clips) {
            removeClip(clip);
        }
    }
}
