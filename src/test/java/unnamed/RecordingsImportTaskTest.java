/*
 * Runs the import task on a list of camera recordings, with ShadowImageVideoEncoder writing the
 * files the device encoder would. The listener collects the clips that onImported reports, while
 * the test pumps the main looper until they arrive. The clips stored in the database are then
 * checked for order, type and camera marking. TestDb is reset after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestProjects;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.RecordMode;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.Recordings;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoProject;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.VideoProjectEditor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The editor's import of what the camera screen recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowImageVideoEncoder.class)
public class RecordingsImportTaskTest {

    @After
    public void tearDown() throws Exception {
        TestDb.reset();
    }

    /**
     * Builds a recording holding one file, with the given mode and square flag; for the photo,
     * that flag shows up later in the stored codec.
     */
    private static Recordings.Recording recording(RecordMode mode, boolean square, File file) {
        Recordings.Recording recording = new Recordings.Recording();
        recording.mode = mode;
        recording.isSquare = square;
        recording.addFile(file.getPath());
        return recording;
    }

    @Test
    public void recordingsBecomeClipsInOrderWithTheCameraPhotoMarked() throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets up a back camera with a 720p camcorder profile before the task runs.
        TestMedia.useCamcorder720p();
        VideoProject project = TestProjects.save(DatabaseHelper.getInstance(editor));
        // A 640x360 video of 2000 ms and a 720x720 photo, both in the activity's files directory,
        // are the two real recordings.
        File video = TestMedia.video(editor.getFilesDir(), "rec.mp4", 640, 360, 2000);
        File photo = TestMedia.photo(editor.getFilesDir(), "shot.jpg", 720, 720);

        RecordingsImportTask task = new RecordingsImportTask(editor, project, 0);
        // The null between them is skipped: two recordings go in beside it and exactly two clips
        // come out, in list order.
        task.setRecordings(Arrays.asList(recording(RecordMode.VIDEO, false, video), null,
                recording(RecordMode.PHOTO, true, photo)));
        final List<VideoClip> imported = new ArrayList<>();
        task.setListener(new VideoProjectEditor.ImportListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onImported(List<VideoClip> clips, boolean withError) {
                imported.addAll(clips);
            }

            @Override
            public void onError(Exception e) {
                // Any import failure fails the test at once, with its cause attached.
                throw new AssertionError(e);
            }
        });
        task.execute();
        // Up to 1000 rounds of 10 ms, about 10 s, idling the main looper so the task's result gets
        // delivered; it stops as soon as onImported has added clips.
        for (int i = 0; i < 1000 && imported.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, imported.size());
        // Read back from the database rather than from the listener's list, to check what was
        // stored and in what order.
        List<VideoClip> clips = new ArrayList<>(DatabaseHelper.getInstance().videoProjectDao()
                .findById(project.getId()).getClipList());
        assertEquals(2, clips.size());
        assertEquals(video.getPath(), clips.get(0).getFile());
        // The imported video is not marked as from the camera, while the photo is, and its codec
        // records the square shot.
        assertFalse(clips.get(0).isFromCamera());
        assertTrue(clips.get(1).isPhoto());
        assertTrue(clips.get(1).isFromCamera());
        assertEquals("camera_square", clips.get(1).getCodec());
    }
}
