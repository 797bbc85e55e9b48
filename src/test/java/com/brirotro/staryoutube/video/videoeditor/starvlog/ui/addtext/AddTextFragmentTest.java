package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.addtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.SubtitleData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClipManager;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo.EditVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Date;
import java.util.List;

import unnamed.TimelineItem;

/**
 * The editor's Text tool on a saved project, as a user adds and edits a caption.
 */
@RunWith(RobolectricTestRunner.class)
public class AddTextFragmentTest {

    private Application app;
    private DatabaseHelper helper;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        helper = DatabaseHelper.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        EditorSession.getInstance().clearSession(app);
        TestDb.reset();
    }

    /** A saved project of one video clip of that length, made the editor's current project. */
    private VideoProject saveProject(int duration) throws Exception {
        VideoProject project = new VideoProject();
        project.setDate(new Date());
        project.setDao(helper.videoProjectDao().getDao());
        project.create();
        File file = new File(app.getFilesDir(), "clip.mp4");
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        VideoClip clip = new VideoClip();
        clip.setProject(project);
        clip.setFile(file.getPath());
        clip.setOrder(0);
        clip.setDuration(duration);
        clip.setType(VideoClip.TYPE_VIDEO_CLIP);
        clip.setDao(helper.videoClipDao());
        clip.create();
        project.refresh();
        VideoClipManager.generateVideoFrames(clip);
        project.recountVideoDurationAndFrames();
        EditorSession.getInstance().setCurrentProject(app, project);
        return project;
    }

    private EditVideoActivity openEditor(VideoProject project) {
        EditVideoActivity activity = Robolectric.buildActivity(EditVideoActivity.class,
                EditVideoActivity.createIntent(app, project.getId(), false)).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the toolbar item with that label, as a user picks a tool. */
    private static void tapTool(EditVideoActivity activity, String label) {
        View item = findLabelled(activity.findViewById(R.id.rvEditVideoItems), label);
        assertNotNull("no toolbar item " + label, item);
        ((View) item.getParent()).performClick();
        idle();
    }

    private static View findLabelled(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findLabelled(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page in the editor's subpage container once the background work has put it there. */
    private static Fragment awaitSubpage(EditVideoActivity activity) throws InterruptedException {
        Fragment page = null;
        for (int i = 0; i < 500 && page == null; i++) {
            Thread.sleep(10);
            idle();
            page = activity.getSupportFragmentManager().findFragmentById(R.id.edit_video_subpage_container);
        }
        return page;
    }

    @Test
    public void textAddsACaptionAtThePlayheadAndItsBubbleOnTheTimeline() throws Exception {
        VideoProject project = saveProject(6000);
        EditVideoActivity activity = openEditor(project);
        activity.getVideoPlayer().setPositionInPercentage(50, true);
        idle();
        long playhead = activity.getVideoPlayer().getAbsoluteCurrentTime();
        System.out.println("PLAYHEAD " + playhead);

        tapTool(activity, app.getString(R.string.edit_toolbar_item_text));

        Fragment page = awaitSubpage(activity);
        System.out.println("PAGE " + page);
        List<SubtitleData> rows = helper.textDao().queryForAll();
        assertEquals(1, rows.size());
        SubtitleData caption = rows.get(0);
        System.out.println("CAPTION " + caption);
        assertEquals(playhead, caption.getStartTime());
        assertTrue(caption.isEmpty());
        assertTrue(page instanceof AddTextFragment);
        boolean onTimeline = false;
        for (TimelineItem item : activity.getBubbleManager().getItems()) {
            onTimeline |= item.isText() && ((SubtitleData) item.getData()).getId() == caption.getId();
        }
        assertTrue(onTimeline);
    }
}
