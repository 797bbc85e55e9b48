package unnamed;

import static org.junit.Assert.assertEquals;

import android.media.MediaCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RangedSpeedSettingTest {

    private static long adjusted(FrameFilter filter, long timeUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.presentationTimeUs = timeUs;
        filter.adjustTimestamp(info);
        return info.presentationTimeUs;
    }

    private static int keptFrames(FrameFilter filter, long fromUs, long toUs) {
        int kept = 0;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (long t = 0; t < 6000000L; t += 40000L) {
            info.presentationTimeUs = t;
            boolean skip = filter.shouldSkip(info);
            if (t >= fromUs && t < toUs && !skip) {
                kept++;
            }
        }
        return kept;
    }

    @Test
    public void speedRangeMapsClipTimeToOutputTime() {
        // 2x between 1000 and 5000 ms of a 10 s clip.
        RangedSpeedSetting setting = new RangedSpeedSetting(2f, 1000, 5000);

        assertEquals(500000L, adjusted(setting, 500000L));
        assertEquals(2000000L, adjusted(setting, 3000000L));
        assertEquals(5000000L, adjusted(setting, 7000000L));
        // The clip's end lands where the audio path puts it: 10 - 4 + 4 / 2 = 8 s.
        assertEquals(8000000L, adjusted(setting, 10000000L));

        // An end of 0 leaves the range open, as the audio path reads it.
        assertEquals(3000000L, adjusted(new RangedSpeedSetting(0.5f, 2000, 0), 2500000L));
    }

    @Test
    public void fasterRangeDropsCrowdedFramesSlowerKeepsAll() {
        // 25 fps: 50 frames between 1 and 3 s of the clip.
        assertEquals(25, keptFrames(new RangedSpeedSetting(2f, 1000, 3000), 1000000L, 3000000L));
        assertEquals(50, keptFrames(new RangedSpeedSetting(2f, 1000, 3000), 4000000L, 6000000L));
        assertEquals(50, keptFrames(new RangedSpeedSetting(0.5f, 1000, 3000), 1000000L, 3000000L));
    }
}
