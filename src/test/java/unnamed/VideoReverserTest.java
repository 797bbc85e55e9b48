/*
 * Checks that VideoReverser turns a 24-second clip of numbered frames into the same frames in
 * reverse order. The test reads the frames back through NumberedFrames.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoReverserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void clipOverTenSecondsIsReversedSegmentBySegment() throws Exception {
        // 24 s at 2 frames a second: cut into 10 s pieces, each reversed, joined last piece first.
        File input = folder.newFile("long.mp4");
        File output = new File(folder.getRoot(), "reversed.mp4");
        NumberedFrames.make(input, 48, 2, 5);
        // The shadow retriever does not read the file, so the clip's length, 24,000 ms, must be
        // registered under its path.
        ShadowMediaMetadataRetriever.addMetadata(input.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "24000");

        // blockingGet waits until the reversal has finished and returns its result.
        boolean ok = new VideoReverser().reverseVideo(input.getPath(), output.getPath()).blockingGet();

        assertTrue(ok);
        List<Integer> levels = NumberedFrames.levels(output);
        assertEquals(48, levels.size());
        for (int i = 0; i < levels.size(); i++) {
            // The output frame at position i must match input frame 47 - i; for example, output
            // frame 0 expects level 235. The tolerance of 4 is below the step of 5 between
            // neighbouring frames, so an off-by-one frame still fails.
            assertEquals("frame " + i + " of " + levels, (47 - i) * 5, levels.get(i), 4);
        }
    }
}
