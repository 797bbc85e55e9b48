/*
 * Checks that the editor's frame timeline puts each caption and sound bubble, and the 10 s and 60
 * s markers, at the right fractional cell, and that dragging a bubble changes its start time.
 * saveProject writes the clips, caption and optional music to the database and makes the project
 * the session's current one. open then builds the editor activity on that project. Positions are
 * read back through the activity's BubbleManager. Touch tests draw one frame first, then send
 * synthetic MotionEvents through touch(), which idles the main looper after each event.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brirotro.staryoutube.video.videoeditor.starvlog.EditorSession;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.DatabaseHelper;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestProjects;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.AudioDataHolder;
import unnamed.BubbleManager;
import unnamed.MediaUtils;
import unnamed.SubtitleClip;
import unnamed.TestMedia;
import unnamed.TimelineItem;

/**
 * The editor's frame timeline on a saved project: one cell for each started 2 s of a clip, the
 * caption and sound bubbles and the 60 s / 10 s markers placed on those cells, and a bubble
 * dragged along them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VideoTimelineViewTest {

    private Application app;
    private DatabaseHelper helper;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both the io and computation schedulers swapped for trampoline, background Rx work
        // runs at once on the calling thread, so the editor has loaded its project before open()
        // returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        helper = DatabaseHelper.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        // The Rx hooks are cleared first so later tests get the default schedulers. The session
        // and database are then emptied so no project carries over into the next test.
        RxJavaPlugins.reset();
        EditorSession.getInstance().clearSession(app);
        TestDb.reset();
    }

    /**
     * A saved project of video clips of those lengths with a caption at 5 s and, past 30 s, a
     * piece of music at 35 s; the editor's current project.
     */
    private VideoProject saveProject(int... durations) throws Exception {
        // Only durations over 35000 ms in total get the music, so saveProject(20000) yields a
        // caption and no sound bubble.
        VideoProject project = TestProjects.save(helper);
        int total = 0;
        for (int i = 0; i < durations.length; i++) {
            File file = TestMedia.video(app.getFilesDir(), "clip" + i + ".mp4", 1280, 720, durations[i]);
            // Registering each file's duration with the MediaPlayer shadow lets playback code in
            // the editor prepare the clip and read its length without error.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                    new ShadowMediaPlayer.MediaInfo(durations[i], 0));
            VideoClip clip = new VideoClip();
            clip.setProject(project);
            clip.setFile(file.getPath());
            // Clips are ordered by their index in the arguments, so the first duration is the
            // first clip on the timeline.
            clip.setOrder(i);
            clip.setDuration(durations[i]);
            clip.setVolume(100);
            clip.setType(VideoClip.TYPE_VIDEO_CLIP);
            clip.setDao(helper.videoClipDao());
            clip.create();
            // Frames are generated per clip right after it is saved, before the project-wide
            // recount that comes after the loop.
            VideoClipManager.generateVideoFrames(clip);
            total += durations[i];
        }
        SubtitleData caption = new SubtitleData();
        caption.setProject(project);
        caption.setText("Hello");
        caption.setStartTime(5000);
        caption.setDuration(2000);
        caption.setDao(helper.textDao());
        caption.create();
        if (total > 35000) {
            File song = TestMedia.video(app.getFilesDir(), "song.m4a", 0, 0, 3000);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
            AudioData music = new AudioData();
            music.setProject(project);
            music.setFile(song.getPath());
            music.setTitle("Song");
            music.setType(0);
            music.setStartTime(35000);
            music.setDuration(3000);
            music.setOffsetEnd(3000);
            music.setVolume(100);
            music.setDao(helper.audioDao());
            music.create();
        }
        // As the editor saves a project: each clip's start and the project's length and cells.
        project.recountVideoDurationAndFrames();
        EditorSession.getInstance().setCurrentProject(app, project);
        return project;
    }

    private EditVideoActivity open(VideoProject project) {
        // ActivityController.setup() takes the activity through create, start and resume, and the
        // idle that follows runs whatever that posted to the main looper.
        EditVideoActivity activity = Robolectric.buildActivity(EditVideoActivity.class,
                EditVideoActivity.createIntent(app, project.getId(), false)).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first bubble of the class. A missing bubble fails with a readable AssertionError
     * rather than a NullPointerException later on.
     */
    private static <T extends TimelineItem> T bubble(BubbleManager bubbles, Class<T> type) {
        for (TimelineItem item : bubbles.getBubbles()) {
            if (type.isInstance(item)) {
                return type.cast(item);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the timeline");
    }

    @Test
    public void bubblesAndMarkersStandOnTheCellsOfTheirTimes() throws Exception {
        // 30 s: 16 cells of 1875 ms; 40 s: 21 cells of 1904 ms (the last one 1920 ms).
        EditVideoActivity activity = open(saveProject(30000, 40000));
        BubbleManager bubbles = activity.getBubbleManager();

        // 16 cells from the 30 s clip plus 21 from the 40 s clip make 37.
        assertEquals(37, activity.getVideoTimelineView().getItemCount());
        // A bubble's cell is its clip's first cell plus its share of the clip times the clip's cells.
        assertEquals(16 * 5000f / 30000, bubble(bubbles, SubtitleClip.class).getPosition(), 1e-3);
        // The music at 35000 ms is 5000 ms into clip two, so it sits at 16 + 21 * 5000 / 40000 =
        // 18.625.
        assertEquals(16 + 21 * 5000f / 40000, bubble(bubbles, AudioDataHolder.class).getPosition(), 1e-3);
        // 10 s lies 625 ms into the sixth cell; 60 s lies 1440 ms into the second clip's 16th.
        assertEquals(5 + 625f / 1875, bubbles.getSnapchatMarker(), 1e-3);
        // 60000 - 30000 = 30000 ms into clip two; 15 * 1904 = 28560, and 30000 - 28560 = 1440 ms
        // into the next cell.
        assertEquals(16 + 15 + 1440f / 1904, bubbles.getInstagramMarker(), 1e-3);
    }

    @Test
    public void aMarkerPastTheEndOfTheProjectIsNotPlaced() throws Exception {
        // 20 s: 11 cells of 1818 ms.
        EditVideoActivity activity = open(saveProject(20000));
        BubbleManager bubbles = activity.getBubbleManager();

        // 5 * 1818 = 9090 ms, and 10000 - 9090 = 910 ms into the sixth cell, giving about 5.5006.
        // The difference is int arithmetic and only the division is float.
        assertEquals(5 + (10000 - 5 * 1818) / 1818f, bubbles.getSnapchatMarker(), 1e-3);
        // The 60 s marker lies past the 20000 ms project end, and -1 means it is not placed.
        assertEquals(-1, bubbles.getInstagramMarker(), 0);
    }

    @Test
    public void aCaptionDraggedAlongTheTimelineTakesTheTimeOfItsNewPlace() throws Exception {
        VideoProject project = saveProject(30000, 40000);
        EditVideoActivity activity = open(project);
        VideoTimelineView timeline = activity.getVideoTimelineView();
        SubtitleClip caption = bubble(activity.getBubbleManager(), SubtitleClip.class);
        float before = caption.getPosition();

        // A frame places the bubbles where a finger finds them.
        timeline.draw(new Canvas(Bitmap.createBitmap(timeline.getWidth(), timeline.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(caption.isVisible());
        // The touch lands 10 dp inside the caption's left edge and 70 dp down, so the down event
        // hits the bubble.
        float x = caption.getLocationX() + MediaUtils.dpToPx(10);
        float y = MediaUtils.dpToPx(70);
        // A negative offset of one and a half item widths drags to the left, toward earlier times.
        float dx = -timeline.getItemWidth() * 1.5f;
        long down = SystemClock.uptimeMillis();
        touch(timeline, down, MotionEvent.ACTION_DOWN, x, y);
        // The drag goes in two moves, halfway and then the full distance, all sharing the same
        // down time so the view treats them as one gesture.
        touch(timeline, down, MotionEvent.ACTION_MOVE, x + dx / 2, y);
        touch(timeline, down, MotionEvent.ACTION_MOVE, x + dx, y);
        touch(timeline, down, MotionEvent.ACTION_UP, x + dx, y);
        idle();

        // Moved back a cell and a half, within the first clip's 16 cells of 1875 ms.
        float after = caption.getPosition();
        // Starting near 2.667 cells, the caption should end near 1.167, with 0.05 of a cell
        // allowed for pixel rounding.
        assertEquals(before - 1.5f, after, 0.05f);
        // The new place is still in clip one, so its time is 1875 ms per cell times the position,
        // truncated: about 1.167 * 1875 ≈ 2187 ms.
        assertEquals((long) (1875f * after), caption.getStartTime());
    }

    @Test
    public void aTouchBelowTheFramesAwayFromTheBubblesLeavesTheTimelineIdle() throws Exception {
        EditVideoActivity activity = open(saveProject(30000, 40000));
        VideoTimelineView timeline = activity.getVideoTimelineView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(timeline.getWidth(), timeline.getHeight(), Bitmap.Config.ARGB_8888));
        timeline.draw(canvas);

        // Left of the first cell, under the frames: no bubble there, so the view lets the
        // gesture go and sees no more of it.
        touch(timeline, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, MediaUtils.dpToPx(10), MediaUtils.dpToPx(70));
        // A one-element array lets the lambda set a flag that the test can read afterwards.
        boolean[] ran = {false};
        timeline.enqueueRunnable(() -> ran[0] = true);
        // Up to five frames are drawn, each followed by an idle, stopping as soon as the queued
        // runnable has run. A timeline still held by the gesture would leave the flag false.
        for (int i = 0; i < 5 && !ran[0]; i++) {
            timeline.draw(canvas);
            idle();
        }

        assertTrue(ran[0]);
    }

    private static void touch(VideoTimelineView view, long downTime, int action, float x, float y) {
        // Every event of one gesture shares the down time, takes the current time as its event
        // time and has no meta state. It is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }
}
