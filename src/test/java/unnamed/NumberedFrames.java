package unnamed;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Test videos whose frames are numbered by their grey level, made and read with the ffmpeg program
 * that org.bytedeco:ffmpeg ships: frame n is a 64x64 picture of level n * step, with a tone.
 */
public final class NumberedFrames {

    private NumberedFrames() {
    }

    /**
     * Writes an mp4 of count frames at fps frames a second, a keyframe every other frame.
     */
    public static void make(File file, int count, int fps, int step) throws Exception {
        double seconds = (double) count / fps;
        run(false, "-y", "-f", "lavfi",
                "-i", String.format(Locale.US, "color=black:s=64x64:r=%d:d=%s,format=gray,geq=lum='N*%d'", fps, seconds, step),
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "mpeg4", "-q:v", "2", "-g", "2", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest",
                file.getAbsolutePath());
    }

    /**
     * The mean grey level of each frame of the file, in the order they play.
     */
    public static List<Integer> levels(File file) throws Exception {
        byte[] raw = run(true, "-v", "error", "-i", file.getAbsolutePath(), "-fps_mode", "passthrough", "-f", "rawvideo", "-pix_fmt", "gray", "-");
        List<Integer> levels = new ArrayList<>();
        int size = 64 * 64;
        for (int frame = 0; frame + size <= raw.length; frame += size) {
            long sum = 0;
            for (int i = frame; i < frame + size; i++) {
                sum += raw[i] & 0xff;
            }
            levels.add((int) Math.round((double) sum / size));
        }
        return levels;
    }

    private static byte[] run(boolean keepOutput, String... arguments) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(Loader.load(ffmpeg.class));
        command.add("-nostdin");
        command.addAll(Arrays.asList(arguments));
        ProcessBuilder builder = new ProcessBuilder(command);
        if (!keepOutput) {
            builder.redirectErrorStream(true);
        } else {
            builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        }
        Process process = builder.start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) {
                output.write(buffer, 0, n);
            }
        }
        if (process.waitFor() != 0) {
            throw new IOException("ffmpeg " + command + " failed:\n" + output);
        }
        return output.toByteArray();
    }
}
