/*
 * Builder takes the run's pieces in any order of calls, and build() lays them out as input
 * options, "-i", input, output options and output. It then hands the command, with the builder's
 * executor, to a CommandTask. The command itself keeps only the flat argument array.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import video.ffmpeg.FfmpegExecutor;

/**
 * The arguments of one ffmpeg run: the input's options, "-i" and the input, the output's options
 * and the output. An option string may hold several words ("-c copy"); each word is one argument.
 */
public class FfmpegCommand {

    /**
     * Fixed at construction; getArguments returns this same array rather than a copy.
     */
    private final String[] arguments;

    FfmpegCommand(List<String> arguments) {
        this.arguments = arguments.toArray(new String[0]);
    }

    public String[] getArguments() {
        return arguments;
    }

    public static class Builder {

        private final FfmpegExecutor executor;
        private final List<String> inputOptions = new ArrayList<>();
        private final List<String> options = new ArrayList<>();
        private String input;
        private String output;

        public Builder(FfmpegExecutor executor) {
            this.executor = executor;
        }

        public Builder setInput(String input) {
            this.input = input;
            return this;
        }

        public Builder setOutput(String output) {
            this.output = output;
            return this;
        }

        public Builder addInputOption(String option) {
            // Trimming first keeps leading spaces from giving an empty first word, so " -c copy "
            // adds "-c" and "copy"; an empty or blank option still adds one empty argument.
            Collections.addAll(inputOptions, option.trim().split("\\s+"));
            return this;
        }

        public Builder addOption(String option) {
            Collections.addAll(options, option.trim().split("\\s+"));
            return this;
        }

        /**
         * Input and output are added as they stand, so one never set goes in as null.
         */
        public CommandTask build() {
            List<String> arguments = new ArrayList<>(inputOptions);
            arguments.add("-i");
            arguments.add(input);
            arguments.addAll(options);
            arguments.add(output);
            return new CommandTask(executor, new FfmpegCommand(arguments));
        }
    }
}
