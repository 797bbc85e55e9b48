/*
 * Runs an ExportTask for the second chunk of a cut export into a RecordingTranscoder, which keeps
 * the clip timeline, the start and end times and the encoder format before stopping. Each project
 * holds two clips stored with a stale 1000 ms length. Their files are registered as 3000 and 5000
 * ms of 1920x1080. The checks show which lengths the timeline uses, how the asked size is capped
 * by the 720p profile, and how portrait and square orientations change the encoded size. The
 * database is reset after each test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.media.MediaFormat;

import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestProjects;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExportTaskTest {

    private Context context;
    private DatabaseHelper helper;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        helper = DatabaseHelper.getInstance(context);
        // The recorder reports a 720p camcorder profile, which is the cap the landscape case runs
        // into.
        RecordingTranscoder.useCamcorder720p();
    }

    @After
    public void tearDown() throws Exception {
        TestDb.reset();
    }

    private VideoProject saveProject(LayoutHelper.AspectRatio orientation) throws Exception {
        VideoProject project = TestProjects.save(helper);
        project.setOrientation(orientation);
        project.update();
        // The stored lengths are stale; the transcoder reads the files' own.
        addClip(project, "/clips/a.mp4", 0);
        addClip(project, "/clips/b.mp4", 1);
        RecordingTranscoder.addVideoFile("/clips/a.mp4", 1920, 1080, 3000);
        RecordingTranscoder.addVideoFile("/clips/b.mp4", 1920, 1080, 5000);
        return project;
    }

    /**
     * The order values 0 and 1 put a before b. Refresh re-reads the project so its clip list
     * includes the new row.
     */
    private void addClip(VideoProject project, String file, int order) throws Exception {
        VideoClip clip = new VideoClip();
        clip.setProject(project);
        clip.setFile(file);
        clip.setOrder(order);
        clip.setDuration(1000);
        clip.setVolume(100);
        clip.setType(VideoClip.TYPE_VIDEO_CLIP);
        clip.setDao(helper.videoClipDao());
        clip.create();
        project.refresh();
    }

    /**
     * As SaveVideoPresenter builds the second chunk of a cut export at the chosen size.
     */
    private RecordingTranscoder exportChunk(VideoProject project, int width, int height) {
        ExportTask exporter = new ExportTask(context, project, 2, SocialMediaStorage.getInstance().getSettings(),
                project.getOrientation());
        exporter.setBlendMode(BlendMode.NORMAL);
        exporter.setFilterStrength(1f);
        exporter.setVideoTheme(VideoTheme.NONE);
        exporter.setExportMode(2);
        exporter.setAutoSave(false);
        exporter.setChunkIndex(1);
        // The start of 5000 and end of 8000 set here reach the transcoder unchanged, as the later
        // assertions check.
        exporter.setStartFrame(5000);
        exporter.setWidth(width);
        exporter.setHeight(height);
        exporter.setGifQuality(0);
        exporter.setEndFrame(8000);
        RecordingTranscoder transcoder = new RecordingTranscoder(context, project);
        String out = context.getCacheDir() + "/export.mp4";
        // The recorder stops before the encoder, so no file comes out.
        assertNull(exporter.export(transcoder, out));
        return transcoder;
    }

    @Test
    public void exportCarriesClipsSizeAndTimeRangeIntoTranscoder() throws Exception {
        RecordingTranscoder landscape = exportChunk(saveProject(LayoutHelper.AspectRatio.LANDSCAPE), 1920, 1080);
        // The clips laid end to end by their files' lengths.
        assertEquals(2, landscape.timeline.size());
        // Each timeline entry is a start and a length in ms: a starts at 0 for 3000, and b starts
        // at 3000 for 5000.
        assertArrayEquals(new int[]{0, 3000}, landscape.timeline.get(0));
        assertArrayEquals(new int[]{3000, 5000}, landscape.timeline.get(1));
        assertEquals(5000, landscape.start);
        assertEquals(8000, landscape.end);
        // 1080p asked, 720p is what the device records: the size is capped to it.
        assertEquals(1280, landscape.format.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(720, landscape.format.getInteger(MediaFormat.KEY_HEIGHT));

        // A portrait size is encoded on its side; the rotation hint turns it upright.
        RecordingTranscoder portrait = exportChunk(saveProject(LayoutHelper.AspectRatio.PORTRAIT), 720, 1280);
        // The portrait request of 720x1280 is encoded as 1280x720.
        assertEquals(1280, portrait.format.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(720, portrait.format.getInteger(MediaFormat.KEY_HEIGHT));

        // A square project takes the shorter side for both.
        RecordingTranscoder square = exportChunk(saveProject(LayoutHelper.AspectRatio.SQUARE), 1280, 720);
        // A square project asked for 1280x720 is encoded as 720x720.
        assertEquals(720, square.format.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(720, square.format.getInteger(MediaFormat.KEY_HEIGHT));
    }
}
