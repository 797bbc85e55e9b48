/*
 * Reverses audio or video by building FFmpeg command lines and running them through one shared
 * executor. Video reversal runs inside a Single that picks a path by duration. Short clips are
 * reversed in one pass, scaled to fit HD bounds. Longer clips are split into ten-second segments
 * in a temp folder, each segment is reversed to MPEG-TS, and the pieces are joined in backward
 * order. Each FFmpeg step returns an int, where zero means success and any other value stops the
 * chain.
 */
package unnamed;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import io.reactivex.Single;

import video.ffmpeg.FfmpegExecutor;

public class VideoReverser {
    private FfmpegExecutor executor = new FfmpegExecutor();
    /**
     * Scratch folder under project folder 0; it is emptied at the start of each segmented reversal
     * and holds both the segments and the intermediate files.
     */
    private String tempDir = String.format("%s/%s", PathProvider.getProjectFolder(0), "_videoshop_reverse_");

    private int segment(String input, String outPath) {
        FfmpegCommand.Builder builder = new FfmpegCommand.Builder(executor);

        builder.setInput(input);
        // FFmpeg's segment muxer fills %d with 0, 1, 2 and so on, and the reversal loop relies on
        // that numbering.
        builder.setOutput(String.format("%s/%s", outPath, "%d" + ".mp4"));
        builder.addOption("-y")
               .addOption("-f segment -segment_time 10")
               .addOption("-c copy")
               .addOption("-map 0");

        return builder.build().execute();
    }

    public Single<Boolean> reverseAudio(String input, String output) {
        FfmpegCommand.Builder builder = new FfmpegCommand.Builder(executor);

        builder.setInput(input);
        builder.setOutput(output);
        builder.addOption("-y")
               .addOption("-c:a aac")
               .addOption("-af areverse");

        return runCommand(builder.build());
    }

    public Single<Boolean> reverseVideo(String input, String output) {
        return Single.create(emitter -> {
            int ret = -1;
            try {
                int inWidth = SizeClass.HD.getWidth();
                int inHeight = SizeClass.HD.getHeight();

                long duration = MediaFileUtils.findDuration(input);

                // Short clips are reversed in one pass, longer ones segment by segment
                if(duration <= 10000) {
                    ret = reverseScaled(input, output, inWidth, inHeight);
                } else {
                    ret = reverseVideo(input, output, inWidth, inHeight);
                }

                // The emitter gets true only when the chosen path's final FFmpeg run returned
                // zero, so a failed run yields false rather than an error.
                emitter.onSuccess(ret == 0);
            } catch (UnsatisfiedLinkError | Exception e) {
                emitter.onError(e);
            }
        });
    }

    private int reverseScaled(String input, String output, int inWidth, int inHeight) {
        FfmpegCommand.Builder builder = new FfmpegCommand.Builder(executor);

        builder.setInput(input);
        builder.setOutput(output);
        builder.addInputOption("-noautorotate")
               .addOption("-y")
               .addOption("-c:v mpeg4 -c:a aac -q:v 3")
               .addOption(String.format(Locale.US, "-vf scale='min(%d,iw)':'min(%d,ih)':force_original_aspect_ratio=decrease,reverse -af areverse", inWidth, inHeight));
        return builder.build().execute();
    }

    private int reverseToMpegts(String input, String output, int inWidth, int inHeight) {
        FfmpegCommand.Builder builder = new FfmpegCommand.Builder(executor);

        builder.setInput(input);
        builder.setOutput(output);
        builder.addInputOption("-noautorotate")
                .addOption("-y")
                .addOption("-c:v mpeg4 -c:a aac -q:v 3")
                .addOption(String.format(Locale.US, "-vf scale='min(%d,iw)':'min(%d,ih)':force_original_aspect_ratio=decrease,reverse -af areverse", inWidth, inHeight))
                .addOption("-f mpegts");
        return builder.build().execute();
    }

    private int reverseVideo(String input, String output, int inWidth, int inHeight) {
        File videoDir = new File(tempDir);

        videoDir.mkdirs();
        StorageUtils.deleteDirContents(tempDir);

        if(!videoDir.exists()) {
            return -1;
        }

        int ret = segment(input, tempDir);
        if(ret != 0) return ret;

        // The count is taken right after segmenting into the emptied folder, so n files map to
        // 0.mp4 through (n-1).mp4; the intermediates are written only after this point.
        int fileCount = videoDir.list().length;
        List<String> tsToAss = new LinkedList<>();

        // Reverse every segment and collect them in reverse order for concatenation
        for (int i = 0; i < fileCount; i++) {
            String inputFilePath = String.format(Locale.US, "%s/%d.%s", tempDir, i, "mp4");
            String tsFile = String.format(Locale.US, "%s/%s%d.%s", tempDir, "intermediate", i, "ts");

            // Inserting at the head reverses the order: segments 0, 1, 2 give intermediate2,
            // intermediate1, intermediate0, so the end of the source plays first.
            tsToAss.add(0, tsFile);
            if((ret = reverseToMpegts(inputFilePath, tsFile, inWidth, inHeight)) != 0) {
                return ret;
            }
        }

        ret = concatSegments(tsToAss, output, MediaFileUtils.getRotation(input));

        return ret;
    }

    private int concatSegments(List<String> inputs, String output, int rotation) {
        StringBuilder builder = new StringBuilder();
        builder.append("concat:");

        int i = 0;
        for(String input : inputs) {
            builder.append(i++ != 0 ? "|" : "");
            builder.append(input);
        }

        FfmpegCommand.Builder concat = new FfmpegCommand.Builder(executor);

        concat.setInput(builder.toString());
        concat.setOutput(output);
        concat.addOption("-y").addOption("-c copy")
                .addOption("-bsf:a aac_adtstoasc")
                .addOption("-metadata:s:v rotate=-" + rotation);

        return concat.build().execute();
    }

    private Single<Boolean> runCommand(CommandTask task) {
        return Single.create(new CommandCallback(this, task));
    }
}
