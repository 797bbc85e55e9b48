package unnamed;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's codecs, which a test has not: where the transcoder would start encoding, each run
 * is recorded with the settings it reached that point with, and the output file is written of
 * the size and length the run was set up for, as the device would.
 */
@Implements(BaseVideoTranscoder.class)
public class ShadowVideoTranscoder {

    /**
     * One transcoder run as it reached the codecs.
     */
    public static class Run {
        public final long startTime;
        public final long endTime;
        public final FrameFilter speedSetting;
        public final VideoFilter videoFilter;
        public final String outputPath;

        Run(long startTime, long endTime, FrameFilter speedSetting, VideoFilter videoFilter, String outputPath) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.speedSetting = speedSetting;
            this.videoFilter = videoFilter;
            this.outputPath = outputPath;
        }
    }

    public static final List<Run> runs = new ArrayList<>();

    /**
     * A video file of the size and length (milliseconds) that both the metadata retriever and the
     * extractor read, as a recorded clip.
     */
    public static File videoFile(File dir, String name, int width, int height, int durationMs) throws IOException {
        File file = TestMedia.video(dir, name, width, height, durationMs);
        RecordingTranscoder.addVideoFile(file.getPath(), width, height, durationMs);
        return file;
    }

    @RealObject
    private BaseVideoTranscoder transcoder;

    @Implementation
    protected void runTranscode(int rotate, boolean cloneAudio, boolean extractAudio, boolean localRotation) throws IOException {
        String outputPath = ReflectionHelpers.getField(transcoder, "outputPath");
        long total = ReflectionHelpers.getField(transcoder, "totalDuration");
        int width = ReflectionHelpers.getField(transcoder, "width");
        int height = ReflectionHelpers.getField(transcoder, "height");
        runs.add(new Run(transcoder.startTime, transcoder.endTime, transcoder.speedSetting,
                ReflectionHelpers.getField(transcoder, "videoFilter"), outputPath));
        long end = transcoder.endTime > 0 && transcoder.endTime < total ? transcoder.endTime : total;
        File file = new File(outputPath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        int duration = (int) (end - transcoder.startTime);
        TestMedia.addVideoMetadata(outputPath, width, height, duration);
        RecordingTranscoder.addVideoFile(outputPath, width, height, duration);
    }
}
