/*
 * Exercises BaseVideoTranscoder through RecordingTranscoder, which captures the encoder format and
 * then throws Stop instead of encoding. Each test saves 1920x1080, 3000 ms clips whose files are
 * registered with the recorder and whose rotation is set in the shadow metadata retriever. The
 * tests check the encoded size for turned and upright files, and that a full project export fails
 * with the engine's own null-pointer error. They also check that a speed above 3.0 is refused
 * before any format is captured. The database is reset after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class BaseVideoTranscoderTest {

    private Context context;
    private DatabaseHelper helper;
    private VideoProject project;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        helper = DatabaseHelper.getInstance(context);
        // Configures the recorder's 720p camcorder profile before the project and its clips are
        // saved.
        RecordingTranscoder.useCamcorder720p();
        project = TestProjects.save(helper);
    }

    @After
    public void tearDown() throws Exception {
        TestDb.reset();
    }

    /**
     * A saved 1920x1080 clip of 3 s whose file asks to be shown turned by the rotation.
     */
    private VideoClip saveClip(String file, int rotation) throws Exception {
        // Registering the file gives the recorder its size and length; the rotation is supplied
        // through the metadata retriever shadow.
        RecordingTranscoder.addVideoFile(file, 1920, 1080, 3000);
        ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,
                String.valueOf(rotation));
        VideoClip clip = new VideoClip();
        clip.setProject(project);
        clip.setFile(file);
        clip.setDuration(3000);
        clip.setVideoWidth(1920);
        clip.setVideoHeight(1080);
        clip.setType(VideoClip.TYPE_VIDEO_CLIP);
        clip.setDao(helper.videoClipDao());
        clip.create();
        return clip;
    }

    /**
     * Runs a transcode until the recorder throws Stop at the encoder and returns the format
     * captured there. If transcode returns normally, the test fails.
     */
    private static MediaFormat encode(RecordingTranscoder transcoder, VideoClip clip, int width, int height) throws Exception {
        try {
            transcoder.transcode(clip, width, height);
            fail("the recorder stops at the encoder");
        } catch (RecordingTranscoder.Stop expected) {
        }
        return transcoder.format;
    }

    @Test
    public void resizedClipIsEncodedOnItsFileAxes() throws Exception {
        // A portrait 720x1280 target: a file turned by 90 is encoded 1280x720 and turned back by
        // its hint, an unturned one is encoded as asked.
        MediaFormat turned = encode(new RecordingTranscoder(context, project), saveClip("/clips/turned.mp4", 90), 720, 1280);
        // Turned by 90, the 720x1280 target swaps axes to 1280 wide and 720 high.
        assertEquals(1280, turned.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(720, turned.getInteger(MediaFormat.KEY_HEIGHT));

        MediaFormat upright = encode(new RecordingTranscoder(context, project), saveClip("/clips/upright.mp4", 0), 720, 1280);
        // With rotation 0 there is no swap, so the asked 720x1280 is encoded as is.
        assertEquals(720, upright.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(1280, upright.getInteger(MediaFormat.KEY_HEIGHT));
    }

    @Test
    public void projectExportEndsWithTheEnginesOwnError() throws Exception {
        saveClip("/clips/a.mp4", 0);
        project.refresh();
        // createTranscoder builds the real engine rather than the recorder, so the export runs on
        // to an encoder that Robolectric does not provide.
        BaseVideoTranscoder transcoder = BaseVideoTranscoder.createTranscoder(context, project);
        transcoder.setOutputPath(context.getCacheDir() + "/project.mp4");
        transcoder.setWidth(1280);
        transcoder.setHeight(720);
        try {
            transcoder.transcode(project);
            fail("there is no encoder under Robolectric");
        } catch (NullPointerException e) {
            // The clean-up in finally runs and lets the engine's error through: the encoder gave
            // no input surface.
            assertEquals("surface", e.getMessage());
        }
    }

    @Test
    public void speedOutsideRangeIsRefusedBeforeEncoding() throws Exception {
        VideoClip clip = saveClip("/clips/fast.mp4", 0);

        RecordingTranscoder tooFast = new RecordingTranscoder(context, project);
        // 3.5 is above the 3.0 limit. The separate Stop catch tells a refusal apart from a run
        // that reached the encoder, and the null format confirms nothing was captured.
        tooFast.setSpeedSetting(new RangedSpeedSetting(3.5f, 0, 1000));
        try {
            tooFast.transcode(clip);
            fail("3.5x is refused");
        } catch (RecordingTranscoder.Stop unexpected) {
            fail("3.5x reached the encoder");
        } catch (Exception expected) {
            assertEquals("Speed can not be more than 3.0", expected.getMessage());
        }
        assertNull(tooFast.format);

        // 3x is the limit, and is encoded.
        RecordingTranscoder limit = new RecordingTranscoder(context, project);
        limit.setSpeedSetting(new RangedSpeedSetting(3f, 0, 1000));
        assertNotNull(encode(limit, clip, 1920, 1080));
    }
}
