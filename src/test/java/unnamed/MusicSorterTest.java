/*
 * Checks how MusicSorter lays sounds on a project's timeline, using the test database. setUp saves
 * a project holding one 10 s video clip and reloads it so its video duration is recounted. Each
 * test reads the sounds back from a freshly reloaded project as title, start and duration strings.
 * Music added with addAudio is stored at once and trimmed against the next track and the video
 * end. Sounds added with addSound are stored only on commit, and sort trims them again after the
 * video changes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestProjects;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicSorterTest {

    private DatabaseHelper helper;
    private VideoClip clip;
    private VideoProject project;

    /** A saved project with one 10 s clip. */
    @Before
    public void setUp() throws Exception {
        // The same helper saves and reloads, so reads see what the sorter wrote.
        helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        VideoProject created = TestProjects.save(helper);
        clip = new VideoClip();
        clip.setProject(created);
        clip.setFile("/clips/a.mp4");
        clip.setDuration(10000);
        clip.setType(VideoClip.TYPE_VIDEO_CLIP);
        clip.setDao(helper.videoClipDao());
        // The DAO is set before create, and the clip is created before the project is reloaded, so
        // the reloaded clip list includes it.
        clip.create();
        // Reloaded and recounted so the project's video length reflects the 10000 ms clip, which
        // bounds every sound.
        project = reload(created);
        project.recountVideoDurationAndFrames();
    }

    @After
    public void tearDown() throws Exception {
        TestDb.reset();
    }

    private VideoProject reload(VideoProject project) throws Exception {
        return helper.videoProjectDao().findById(project.getId());
    }

    private List<String> durations(VideoProject project) {
        List<String> result = new ArrayList<>();
        for (AudioData audio : project.getSoundList()) {
            result.add(audio.getTitle() + " " + audio.getStartTime() + "+" + audio.getDuration());
        }
        return result;
    }

    /** New music ends the track playing where it starts, and itself stops at the end of the video. */
    @Test
    public void addedMusicEndsThePreviousTrack() throws Exception {
        MusicSorter sorter = new MusicSorter();
        sorter.setProject(project);
        sorter.addAudio("First", AudioData.TYPE_MUSIC, "/m/a.mp3", 0, 8000, 0, 8000, 0, 0);
        sorter.addAudio("Second", AudioData.TYPE_MUSIC, "/m/b.mp3", 6000, 9000, 0, 9000, 0, 0);

        // First asks for 8000 ms from 0, but Second starts at 6000, so First is cut to 6000;
        // Second asks for 9000 from 6000, but the video ends at 10000, so it keeps 4000.
        assertEquals(List.of("First 0+6000", "Second 6000+4000"), durations(reload(project)));
    }

    /** A recorded voice joins on commit; after the video gets shorter, sorting cuts every sound at its end. */
    @Test
    public void committedSoundsFollowTheVideoLength() throws Exception {
        MusicSorter sorter = new MusicSorter();
        sorter.setProject(project);
        sorter.addSound("Voice", AudioData.TYPE_VOICE, "/v/1.mp4", 2000, 5000, 0, 5000, 0, 0);
        // Nothing is stored yet: addSound only stages the voice until commit.
        assertEquals(List.of(), durations(reload(project)));
        sorter.commit();
        assertEquals(List.of("Voice 2000+5000"), durations(reload(project)));

        // Shrinks the video to 4000 ms; the project is then reloaded, recounted and handed to the
        // sorter again, so sort works from the new length.
        clip.setDuration(4000);
        clip.update();
        VideoProject shorter = reload(project);
        shorter.recountVideoDurationAndFrames();
        sorter.setProject(shorter);
        sorter.sort();
        // The voice starts at 2000 and the video now ends at 4000, so its 5000 ms are cut to 2000.
        assertEquals(List.of("Voice 2000+2000"), durations(reload(project)));
    }
}
