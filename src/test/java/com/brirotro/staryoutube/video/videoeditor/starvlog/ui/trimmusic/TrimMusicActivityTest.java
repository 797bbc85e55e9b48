/*
 * Tests the music trim screen on a 10 s track. setUp writes 64 zero bytes to song.wav and maps
 * every file descriptor source to the key "song". For that key, MediaPlayer reports 10,000 ms and
 * MediaExtractor with MediaCodec supply an 8 kHz mono raw track through a copying decoder. The
 * test opens the activity with title, path and duration extras, drags the end line of the stop
 * wave view, and presses done. It then checks that the result carries the start and end offsets
 * and their difference as the duration.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.trimmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.db.TestDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class TrimMusicActivityTest {

    /**
     * Track length in milliseconds. It is sent as the duration extra, and half of it is the
     * expected end offset.
     */
    private static final int TRACK_MS = 10000;

    private File track;

    @Before
    public void setUp() throws Exception {
        // Io work runs inline, so the waveform is loaded by the time the main looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        track = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.wav");
        try (FileOutputStream out = new FileOutputStream(track)) {
            // The file only has to exist; the shadows answer by the "song" key, not by its bytes.
            out.write(new byte[64]);
        }
        // The player and the extractor both see the file as "song": a silent 10 s raw audio track.
        DataSource.setFileDescriptorTransform((fd, offset) -> "song");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("song"), new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("song"),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 8000, 1), new byte[0]);
        // Buffers of 1024 bytes in and out, and the callback copies each input buffer to the
        // output unchanged.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW,
                new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        // Clears the descriptor transform and registered media, so later tests see real sources
        // again.
        DataSource.reset();
        TestDb.reset();
    }

    private static void drag(TrimAudioWaveView view, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        // The three events form one gesture along the vertical centre, 50 ms apart.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void movedEndLineIsReturnedAsOffsetsAndTrimmedDuration() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimMusicActivity.class)
                .putExtra("videoshop_audio_title", "Song")
                .putExtra("videoshop_audio_file", track.getAbsolutePath())
                .putExtra("videoshop_audio_duration", TRACK_MS);
        TrimMusicActivity activity = Robolectric.buildActivity(TrimMusicActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Handles exist only once the waveform has loaded, so this guards the drag below.
        assertTrue(activity.mStopMusicView.hasHandles());

        // The end line starts at the track's end; a drag over half the width pulls it to the middle.
        int width = activity.mStopMusicView.getWidth();
        // A drag from 90% to 40% of the width moves the line by half the width, from 100% to 50%.
        drag(activity.mStopMusicView, width * 0.9f, width * 0.4f);
        shadowOf(Looper.getMainLooper()).idle();
        // The start view shows the same end line.
        assertEquals(0.5f, activity.mStartMusicView.getRightHandlePosInPercents(), 0.01f);

        activity.findViewById(R.id.top_bar_done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        int start = result.getIntExtra("videoshop_audio_offset_start", -1);
        int end = result.getIntExtra("videoshop_audio_offset_end", -1);
        assertEquals(0, start);
        // 5000 ms, allowing 100 ms for the rounding of pixels into time.
        assertEquals(TRACK_MS / 2, end, 100);
        // The duration must equal end minus start exactly.
        assertEquals(end - start, result.getIntExtra("videoshop_audio_duration", -1));
        assertEquals(track.getAbsolutePath(), result.getStringExtra("videoshop_audio_file"));
        assertEquals("Song", result.getStringExtra("videoshop_audio_title"));
    }
}
