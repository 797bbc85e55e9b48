/*
 * Process-wide holder for the project being edited, its audio data and a lazily made holder of
 * video player views. The current project is cached in memory and its id is mirrored into
 * AppPreferences, so after the cache is cleared getCurrentProject reloads the project from the
 * database by that id. clearSession drops both the cache and the stored id, while
 * clearVideoProject drops only the cache.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog;

import android.content.Context;

import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.player.VideoPlayerView;

import java.sql.SQLException;

import unnamed.Logger;
import unnamed.ObjectHolder;

public class EditorSession {
    private static volatile EditorSession instance;
    private VideoProject videoProject;
    private AudioData audioData;
    private ObjectHolder<VideoPlayerView> videoPlayers;

    private EditorSession() {
    }

    public static EditorSession getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        EditorSession local = instance;
        if (local == null) {
            synchronized (EditorSession.class) {
                local = instance;
                if (local == null) {
                    instance = local = new EditorSession();
                }
            }
        }

        return local;
    }

    public void setCurrentProject(Context context, VideoProject videoProject) {
        this.videoProject = videoProject;
        // A null project clears only the cache and leaves the stored id, so the next
        // getCurrentProject reloads the previous project from the database.
        if (videoProject != null) {
            BriroTroApp.from(context).getPreferences().setActiveProjectId(this.videoProject.getId());
        }
    }

    public void clearSession(Context context) {
        clearVideoProject();
        BriroTroApp.from(context).getPreferences().clearActiveProject();
    }

    public synchronized ObjectHolder<VideoPlayerView> getVideoPlayerHolder() {
        if (videoPlayers == null) {
            videoPlayers = new ObjectHolder<>();
        }
        return videoPlayers;
    }

    public AudioData getAudioData() {
        return audioData;
    }

    public void clearVideoProject() {
        videoProject = null;
    }

    public synchronized VideoProject getCurrentProject(Context context) {
        if (videoProject == null) {
            videoProject = fetchProjectFromDatabase(context);
        }
        return videoProject;
    }

    private VideoProject fetchProjectFromDatabase(Context context) {
        int activeProjectIdFromPreferences = BriroTroApp.from(context).getPreferences().getActiveProjectId();
        Logger.log("========== fetch: %d", activeProjectIdFromPreferences);
        // -1 means no active project. Both that case and a failed query yield null, which leaves
        // the cache empty so the next call tries again.
        if (activeProjectIdFromPreferences != -1) {
            try {
                return DatabaseHelper.getInstance(context).videoProjectDao().findById(activeProjectIdFromPreferences);
            } catch (SQLException e) {
                Logger.logError(e);
            }
        }
        return null;
    }

    public void setAudioData(AudioData audio) {
        audioData = audio;
    }
}
