/*
 * Singleton that saves edits to a video project and deletes media files the project no longer
 * refers to. saveProject works only after cacheProject has stored a copy: it replaces the cache
 * with a copy of the new state, then runs ProjectCopyTask with the current project and the
 * previous copy inside one ORMLite transaction. cleanUnused lists the project's clip, audio and
 * thumbnail directories and deletes each file whose absolute path does not exactly match a path
 * stored on the project's clips, frames, sounds or thumbnail.
 */
package unnamed;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoFrame;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import java.io.File;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public class ProjectSaver {
    private VideoProject cachedProject;

    /**
     * Volatile so the double-checked locking in getInstance never sees a partly built instance.
     */
    private static volatile ProjectSaver instance;

    private ProjectSaver() {
    }

    public static ProjectSaver getInstance() {
        ProjectSaver result = instance;
        // The second check inside the lock stops two threads that both saw null from creating two
        // instances.
        if (result == null) {
            synchronized (ProjectSaver.class) {
                result = instance;
                if (result == null) {
                    result = new ProjectSaver();
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * Files are matched by exact absolute-path strings, so a stored path written in another form
     * counts as unused and is deleted. Nothing is deleted when the directory is missing or the
     * sound list is null.
     */
    private void deleteUnusedSounds(VideoProject project) {
        StorageUtils.makeVoiceDir(project.getId());
        String tmpAudioDir = StorageUtils.getAudioDir(project.getId());
        File audioDir = new File(tmpAudioDir);
        if (audioDir.exists() && project.getSoundList() != null) {
            Set<String> soundSet = new HashSet<String>();
            for (File file : audioDir.listFiles()) {
                soundSet.add(file.getAbsolutePath());
            }
            for (AudioData audioData : project.getSoundList()) {
                if (soundSet.contains(audioData.getFile())) {
                    soundSet.remove(audioData.getFile());
                }
            }
            for (String path : soundSet) {
                StorageUtils.deleteFile(path);
            }
        }
    }

    private void deleteUnusedFrames(VideoProject project) {
        String tmpFrameDir = StorageUtils.getThumbnailDir(project.getId());
        File frameDir = new File(tmpFrameDir);

        if (!frameDir.exists()) {
            return ;
        }

        Set<String> frameSet = new HashSet<String>();
        for (File file : frameDir.listFiles()) {
            frameSet.add(file.getAbsolutePath());
        }

        // The project thumbnail is kept as well as every frame file listed by each clip.
        if (frameSet.contains(project.getThumbnailPath())) {
            frameSet.remove(project.getThumbnailPath());
        }

        for (VideoClip videoClip : project.getClipList()) {
            for (VideoFrame frame : videoClip.getVideoFrames()) {
                if (frameSet.contains(frame.getFile())) {
                    frameSet.remove(frame.getFile());
                }
            }
        }

        for (String path : frameSet) {
            StorageUtils.deleteFile(path);
        }
    }

    private void deleteUnusedClips(VideoProject project) {
        StorageUtils.makeVideoDir(project.getId());
        String tmpClipDir = StorageUtils.getVideoDir(project.getId());
        File clipDir = new File(tmpClipDir);

        if (!clipDir.exists()) {
            return;
        }

        Set<String> clipSet = new HashSet<String>();

        for (File file : clipDir.listFiles()) {
            clipSet.add(file.getAbsolutePath());
        }

        // Both the current file and the original file of each clip are kept.
        for (VideoClip clip : project.getClipList()) {
            if (clipSet.contains(clip.getFile())) {
                clipSet.remove(clip.getFile());
            }
            if (clipSet.contains(clip.getOriginalFile())) {
                clipSet.remove(clip.getOriginalFile());
            }
        }

        for (String path : clipSet) {
            StorageUtils.deleteFile(path);
        }
    }

    /**
     * 检查缓存过的project
     */
    public boolean hasCachedProject() {
        return cachedProject != null;
    }

    /**
     * The next getInstance call builds a new instance, which starts with no cached project.
     */
    public static void releaseInstance() {
        synchronized (ProjectSaver.class) {
            instance = null;
        }
    }

    /**
     * 缓存这个project的副本
     * @param project
     */
    public void cacheProject(VideoProject project) {
        // If the copy constructor throws, the error is only logged and cachedProject keeps its
        // earlier value.
        try {
            cachedProject = new VideoProject(project, true);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void cleanUnused(VideoProject project) {
        deleteUnusedClips(project);
        deleteUnusedSounds(project);
        deleteUnusedFrames(project);
    }

    /**
     * Returns false without writing anything when no project has been cached yet.
     */
    public boolean saveProject(VideoProject project) {
        VideoProject previous = cachedProject;
        if (previous != null) {
            cacheProject(project);
            return saveInTransaction(project, previous);
        }
        return false;
    }

    /**
     * Any exception, including one from the transaction, is logged and reported as false.
     */
    private boolean saveInTransaction(final VideoProject src, final VideoProject dest) {
        try {
            ConnectionSource connectionSource = DatabaseHelper.getInstance().getConnectionSource();
            return TransactionManager.callInTransaction(connectionSource, new ProjectCopyTask(this, src, dest));
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }

    /**
     * Updates dest's own record, deletes src's clips, sounds and subtitles, and creates those of
     * dest, with each clip's frames created right after the clip.
     */
    final void writeChanges(VideoProject src, VideoProject dest) throws SQLException {
        dest.update();

        for (VideoClip videoClip : src.getClipList()) {
            videoClip.delete(false);
        }

        for (VideoClip videoClip : dest.getClipList()) {
            videoClip.create();
            for (VideoFrame frame : videoClip.getVideoFrames()) {
                frame.create();
            }
        }

        for (AudioData audioData : src.getSoundList()) {
            audioData.delete();
        }

        for (AudioData audioData : dest.getSoundList()) {
            audioData.create();
        }

        for (SubtitleData subTitle : src.getSubtitleList()) {
            subTitle.delete();
        }

        for (SubtitleData subTitle : dest.getSubtitleList()) {
            subTitle.create();
        }
    }
}
