package com.brirotro.staryoutube.video.videoeditor.starvlog.db;

import android.app.Application;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClipManager;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Date;

/**
 * Saved projects as the tests start from them: the project row, its clips with their timeline
 * frames made as an import makes them, and the editor's current project.
 */
public final class TestProjects {

    private TestProjects() {
    }

    /** A saved project of today. */
    public static VideoProject save(DatabaseHelper helper) throws Exception {
        VideoProject project = new VideoProject();
        project.setDate(new Date());
        project.setDao(helper.videoProjectDao().getDao());
        project.create();
        return project;
    }

    /** A saved video clip of the project at that place, with its timeline frames made. */
    public static VideoClip addClip(DatabaseHelper helper, VideoProject project, String file, int order,
                                    int duration) throws Exception {
        VideoClip clip = new VideoClip();
        clip.setProject(project);
        clip.setFile(file);
        clip.setOrder(order);
        clip.setDuration(duration);
        clip.setType(VideoClip.TYPE_VIDEO_CLIP);
        clip.setDao(helper.videoClipDao());
        clip.create();
        project.refresh();
        VideoClipManager.generateVideoFrames(clip);
        return clip;
    }

    /**
     * A saved project of one clip of each length, in that order, its length and frames counted,
     * made the editor's current project. The media player of the test knows each clip's file as a
     * video of that length.
     */
    public static VideoProject current(Application app, int... durations) throws Exception {
        DatabaseHelper helper = DatabaseHelper.getInstance(app);
        VideoProject project = save(helper);
        for (int i = 0; i < durations.length; i++) {
            File file = new File(app.getFilesDir(), "clip" + i + ".mp4");
            file.createNewFile();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                    new ShadowMediaPlayer.MediaInfo(durations[i], 0));
            addClip(helper, project, file.getPath(), i, durations[i]);
        }
        project.recountVideoDurationAndFrames();
        EditorSession.getInstance().setCurrentProject(app, project);
        return project;
    }
}
