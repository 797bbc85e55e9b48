/*
 * Plays a transition clip that has no file through ClipManager, with time driven by the main
 * looper's shadow clock. The manager is ready at once and reports the set 2000 ms as its duration.
 * It advances its position only while started and fires the completion listener exactly once at
 * the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirotro.staryoutube.video.videoeditor.starvlog.entity.VideoClip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A transition whose video is not rendered yet has no file: the preview times it by the clock, so
 * the clips after it still come.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipManagerTest {

    @Test
    public void transitionWithoutFileRunsForItsDurationThenCompletesOnce() {
        VideoClip transition = new VideoClip();
        transition.setType(VideoClip.TYPE_TRANSITION);
        transition.setDuration(2000);
        ClipManager manager = new ClipManager(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda count completions.
        int[] completions = new int[1];
        manager.setOnCompletionListener(mp -> completions[0]++);

        manager.setCurrentClip(transition);
        assertTrue(manager.isReady());
        assertEquals(2000, manager.getDuration());
        manager.start();
        // After 500 ms of play followed by 5000 ms paused, the position stays at 500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        manager.pause();
        // Paused time does not count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(500, manager.getCurrentPosition());
        assertEquals(0, completions[0]);

        // From 1000 ms, 999 ms of play leaves it 1 ms short of 2000 and still playing; one more
        // millisecond completes it.
        manager.seekTo(1000);
        manager.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(0, completions[0]);
        assertTrue(manager.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, completions[0]);
        assertFalse(manager.isPlaying());
        assertTrue(manager.getState().isCompleted());
        // More idling after the end must not fire completion a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, completions[0]);
    }
}
