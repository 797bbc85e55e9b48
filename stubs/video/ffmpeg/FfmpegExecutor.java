package video.ffmpeg;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.Logger;

/**
 * Stand-in for the ffmpeg runner library the app was built with, which no registry serves. It
 * runs the ffmpeg program that org.bytedeco:ffmpeg ships for this machine (the jar of its
 * platform, x86_64 or arm64, extracted by JavaCPP's Loader) as a child process with the given
 * arguments, and answers the program's exit code. Where the program can't be had for the
 * platform, Loader throws UnsatisfiedLinkError, which the app reports as "reverse not supported".
 */
public class FfmpegExecutor {

    private static String program;

    /**
     * Runs ffmpeg with these arguments (the program name left out) and waits for it to end.
     * Returns its exit code: 0 on success.
     */
    public int execute(String[] arguments) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(getProgram());
        command.add("-nostdin");
        command.addAll(Arrays.asList(arguments));

        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
        }
        int code = process.waitFor();
        if (code != 0) {
            Logger.warn("ffmpeg %s exited with %d:\n%s", command.subList(1, command.size()), code, output);
        }
        return code;
    }

    private static synchronized String getProgram() {
        if (program == null) {
            program = Loader.load(ffmpeg.class);
        }
        return program;
    }
}
