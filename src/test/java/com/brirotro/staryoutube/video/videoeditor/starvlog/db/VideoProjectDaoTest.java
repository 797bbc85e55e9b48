/*
 * Robolectric tests of the project data layer over the app's database, using one shared helper
 * from setUp. The first test saves a project with two clips and reads it back with its totals. It
 * then copies it into a new row with its own clips and deletes the original without touching the
 * copy. The second test checks that log and error text appended through the info DAO piles up per
 * project and never leaks into another project's row. TestDb.reset runs after each test so rows
 * from one test are not seen by the next.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.models.data.db.VideoProjectInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.VideoProjectInfoDao;

@RunWith(RobolectricTestRunner.class)
public class VideoProjectDaoTest {

    private DatabaseHelper helper;

    @Before
    public void setUp() {
        helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        TestDb.reset();
    }

    /**
     * The title change must go through update() before the return, because the tests read the
     * project back through findById rather than from this object.
     */
    private VideoProject saveProject(String title) throws Exception {
        VideoProject project = TestProjects.save(helper);
        project.setTitle(title);
        project.update();
        return project;
    }

    @Test
    public void savedProjectReadsBackCopiesAndDeletes() throws Exception {
        VideoProject project = saveProject("Trip");
        TestProjects.addClip(helper, project, "/clips/a.mp4", 0, 3000);
        TestProjects.addClip(helper, project, "/clips/b.mp4", 1, 5000);
        // Runs after both clips exist; the loaded duration of 3000 + 5000 = 8000 ms and the 5
        // frames asserted below depend on this call.
        project.recountVideoDurationAndFrames();

        VideoProject loaded = helper.videoProjectDao().findById(project.getId());
        assertEquals("Trip", loaded.getTitle());
        assertEquals(8000, loaded.getDuration());
        // 2 frames for 3000 ms, 3 for 5000 ms
        assertEquals(5, loaded.getVideoFramesCount());
        List<VideoClip> clips = new ArrayList<>(loaded.getClipList());
        assertEquals("/clips/a.mp4", clips.get(0).getFile());
        assertEquals("/clips/b.mp4", clips.get(1).getFile());
        // A clip's offset is the total of the clips before it, so the second clip starts at the
        // first clip's 3000 ms.
        assertEquals(3000, clips.get(1).getSecondsBefore());

        VideoProject copy = new VideoProject(loaded);
        copy.update();
        VideoProject copyLoaded = helper.videoProjectDao().findById(copy.getId());
        assertNotEquals(project.getId(), copy.getId());
        // The copy gets its own id and a title made from the source's title plus " -copy".
        assertEquals("Trip -copy", copyLoaded.getTitle());
        List<VideoClip> copyClips = new ArrayList<>(copyLoaded.getClipList());
        assertEquals(2, copyClips.size());
        // Copied clips are new rows with new ids, not shared with the source project.
        assertNotEquals(clips.get(0).getId(), copyClips.get(0).getId());
        assertEquals("/clips/b.mp4", copyClips.get(1).getFile());
        assertEquals(5, copyLoaded.getVideoFramesCount());

        loaded.delete();
        assertNull(helper.videoProjectDao().findById(project.getId()));
        // Before the delete there were 2 projects, 4 clips and 10 frames. Only the copy's 1, 2 and
        // 5 remain, so deleting a project also removes its clips and frames.
        assertEquals(1, helper.videoProjectDao().getDao().countOf());
        assertEquals(2, helper.videoClipDao().countOf());
        assertEquals(5, helper.videoFrameDao().countOf());
        assertEquals(2, helper.videoProjectDao().findById(copy.getId()).getClipList().size());
    }

    @Test
    public void projectLogsOnlyGrowAndStayWithTheirProject() throws Exception {
        VideoProject project = saveProject("A");
        VideoProject other = saveProject("B");
        VideoProjectInfoDao infoDao = helper.projectInfoDao();
        // No info row exists for a project until something is logged for it.
        assertNull(infoDao.findInfo(project));

        infoDao.appendLog(project, " TRIM[1]");
        infoDao.appendLog(project, " FLIP[1]");
        infoDao.logError(project, "trace\n");
        // A null error adds nothing; the error text stays "trace\n".
        infoDao.logError(project, null);
        infoDao.appendLog(other, " DUPLICATE[2]");

        assertEquals(" TRIM[1] FLIP[1]", infoDao.findInfo(project).getLogData());
        assertEquals("trace\n", infoDao.findInfo(project).getErrorData());
        assertEquals(" DUPLICATE[2]", infoDao.findInfo(other).getLogData());
        assertNull(infoDao.findInfo(other).getErrorData());
        // Four calls wrote for the first project and one for the other, yet there are only two
        // rows: each project has one info row and later appends extend it.
        assertEquals(2, helper.getDao(VideoProjectInfo.class).countOf());
    }
}
