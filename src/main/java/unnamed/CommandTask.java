package unnamed;

import java.io.IOException;

import video.ffmpeg.FfmpegExecutor;

/**
 * An ffmpeg command bound to the executor that runs it.
 */
public class CommandTask {

    private final FfmpegExecutor executor;
    private final FfmpegCommand command;

    CommandTask(FfmpegExecutor executor, FfmpegCommand command) {
        this.executor = executor;
        this.command = command;
    }

    /**
     * Runs the command on the calling thread and returns ffmpeg's exit code, 0 on success.
     */
    public int execute() {
        try {
            return executor.execute(command.getArguments());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
