/*
 * Tests trimming a project sound in place, through ClipToolFixture on a 6000 ms clip. setUp
 * registers a 10,000 ms duration for the track's path with MediaMetadataRetriever and routes
 * descriptor reads to a silent raw track for the waveform. It adds the sound to the project
 * through MusicSorter before the editor opens, so the timeline has a bubble for it. openTrim
 * selects that bubble and opens the Trim page. Tests then move the left handle by dragging or with
 * the step button, and check the handle position or the saved AudioData.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.AudioData;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo.ClipToolFixture;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.fragment.TimelineEditing;
import com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimmusic.TrimAudioWaveView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.MusicSorter;
import unnamed.ShadowVideoTranscoder;
import unnamed.TimelineItem;

/**
 * Trimming a sound of the project in place: a 10 s track placed at 1 s and playing 2..6 s of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVideoTranscoder.class)
public class TrimSoundFragmentTest {

    private static final int TRACK_MS = 10000;

    private ClipToolFixture editor;
    private AudioData audio;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        editor = new ClipToolFixture(6000);
        editor.countFrames();
        File track = new File(editor.app.getFilesDir(), "song.m4a");
        try (FileOutputStream out = new FileOutputStream(track)) {
            out.write(new byte[64]);
        }
        // Registered by path, because metadata lookups use the path while the waveform reader uses
        // a descriptor, which the transform below redirects.
        ShadowMediaMetadataRetriever.addMetadata(track.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(TRACK_MS));
        // The waveform reader opens the file by descriptor: it sees a silent raw audio track.
        DataSource.setFileDescriptorTransform((fd, offset) -> "song");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("song"),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 8000, 1), new byte[0]);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW,
                new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        MusicSorter sorter = new MusicSorter();
        sorter.setProject(editor.project);
        // Added before open(), so the editor builds its timeline with the sound already in the
        // project. A start offset of 2000 ms on the 10,000 ms track is the 0.2 left handle checked
        // later.
        audio = sorter.addAudio("Song", 0, track.getPath(), 1000, 4000, 2000, 6000, 0, 0);
        editor.open();
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        DataSource.reset();
        // Removes the raw decoder, so later tests do not inherit it.
        ShadowMediaCodec.clearCodecs();
        editor.tearDown();
    }

    private TimelineItem bubble() {
        // Matches by id among the bubbles whose data is an AudioData. It throws AssertionError
        // with a message if none matches, so the test fails clearly.
        for (TimelineItem item : editor.activity.getBubbleManager().getItems()) {
            if (item.getData() instanceof AudioData && ((AudioData) item.getData()).getId() == audio.getId()) {
                return item;
            }
        }
        throw new AssertionError("the sound has no bubble");
    }

    /** Selects the sound and opens its Trim page. */
    private TrimSoundFragment openTrim() throws Exception {
        TimelineEditing.tapBubble(editor, bubble());
        editor.tapTool(R.string.edit_toolbar_item_trim);
        TrimSoundFragment page = editor.subpage(TrimSoundFragment.class);
        assertNotNull("Trim on a sound opened no page", page);
        // 100 ms of looper time lets the waveform load and its handles appear before they are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return page;
    }

    @Test
    public void draggingTheStartOneSecondOnMovesTheOffsetAndShortensTheSound() throws Exception {
        TrimSoundFragment page = openTrim();
        TrimAudioWaveView wave = page.audioWaveView;
        assertTrue("the waveform was not shown", wave.hasHandles());
        // 2000 / 10,000 = 0.2 of the track.
        assertEquals(0.2f, wave.getLeftHandlePosInPercents(), 0.001f);

        // 1 s of the 10 s track is a tenth of the wave's width.
        float from = wave.getLeftHandlePosX();
        // A tenth of the width is 1000 ms, moving the start from 2000 to 3000.
        float to = from + wave.getWidth() * 0.1f;
        float y = wave.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        wave.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        wave.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        wave.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, y, 0));
        editor.tap(page, R.id.edit_subscreen_done_button);

        // Read back from the database, so the assertions check what done saved rather than the
        // in-memory object.
        AudioData saved = editor.helper.audioDao().queryForId(audio.getId());
        // The offsets are the handles' places on the track; the sound stays where it starts.
        assertEquals(3000, saved.getOffsetStart(), 2);
        // The right handle was not touched, so the end stays at 6000 ms. The 2 ms tolerance covers
        // rounding of pixels into time.
        assertEquals(6000, saved.getOffsetEnd(), 2);
        // 6000 - 3000 gives a duration of 3000 ms.
        assertEquals(saved.getOffsetEnd() - saved.getOffsetStart(), saved.getDuration());
        // The placement on the timeline stays at 1000 ms; only the offsets change.
        assertEquals(1000, saved.getStartTime());
    }

    /** Presses the button through the window, as a finger does, and ends the press with the given action. */
    private void press(View button, int endAction) {
        // Coordinates are taken in the window, so the decor view routes the events and any
        // intercepting parent sees them as it would a finger.
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        View window = editor.activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, endAction, x, y, 0));
        // Two seconds of looper time after the press ends let anything the press posted run; the
        // assertions show it still moves exactly one step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aShortPressOnTheStepButtonMovesTheHandleOneStepEvenWhenThePressIsCancelled() throws Exception {
        TrimSoundFragment page = openTrim();
        TrimAudioWaveView wave = page.audioWaveView;
        // One step of the button is the presenter's minimum selection, in percent of the track.
        float step = page.presenter.getMinSelectionPercent();
        float left = wave.getLeftHandlePosInPercents();

        press(page.nextFrameButton, MotionEvent.ACTION_UP);
        // A released press moves the handle exactly one step.
        assertEquals(left + step, wave.getLeftHandlePosInPercents(), 0.0001f);
        // A scrolling parent takes the gesture over with a cancel instead of a release.
        press(page.nextFrameButton, MotionEvent.ACTION_CANCEL);
        // A cancelled press still counts, so the handle is now two steps from where it began.
        assertEquals(left + 2 * step, wave.getLeftHandlePosInPercents(), 0.0001f);
    }
}
