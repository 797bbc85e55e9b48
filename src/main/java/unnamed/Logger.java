/*
 * Writes every message to android.util.Log under one tag at one of five priorities; the many
 * public names are aliases that reach either the formatting writer or the stack-trace writer with
 * a fixed priority.
 */
package unnamed;

import android.app.Application;
import android.util.Log;

import java.util.Locale;

/**
 * The app's log: printf-style messages and exceptions, written to android.util.Log under one tag.
 * Crash reports ({@link #report}) go to the same log: the app has no crash-reporting service here.
 */
public final class Logger {

    /**
     * Used until init replaces it with the application's package name, so lines logged before init
     * carry this tag.
     */
    private static String tag = "VideoEditor";

    private Logger() {
    }

    public static void init(Application application) {
        tag = application.getPackageName();
    }

    private static void write(int priority, String format, Object... args) {
        String message = format;
        // Formatting happens only when arguments are given, so a message with a literal % and no
        // arguments prints as written.
        if (format != null && args != null && args.length > 0) {
            try {
                // Locale.US keeps numbers the same on every device: "%.2f" of 1.5 gives 1.50, not
                // 1,50.
                message = String.format(Locale.US, format, args);
            } catch (RuntimeException e) {
                // A pattern that does not match its arguments, such as %d given a String, throws;
                // the raw pattern is printed instead of losing the line.
                message = format;
            }
        }
        // String.valueOf turns a null format into the text null, since println needs a non-null
        // message.
        Log.println(priority, tag, String.valueOf(message));
    }

    private static void write(int priority, Throwable error) {
        // The whole stack trace, causes included, goes out as one message.
        Log.println(priority, tag, Log.getStackTraceString(error));
    }

    public static void verbose(String format, Object... args) {
        write(Log.VERBOSE, format, args);
    }

    public static void trace(String format, Object... args) {
        write(Log.VERBOSE, format, args);
    }

    public static void debug(String format, Object... args) {
        write(Log.DEBUG, format, args);
    }

    public static void d(String format, Object... args) {
        write(Log.DEBUG, format, args);
    }

    public static void logDebug(String format, Object... args) {
        write(Log.DEBUG, format, args);
    }

    public static void log(String format, Object... args) {
        write(Log.INFO, format, args);
    }

    /**
     * This overload logs a throwable at INFO, while error, logError, logException and report use
     * ERROR.
     */
    public static void log(Throwable error) {
        write(Log.INFO, error);
    }

    public static void info(String format, Object... args) {
        write(Log.INFO, format, args);
    }

    public static void logInfo(String format, Object... args) {
        write(Log.INFO, format, args);
    }

    public static void logEvent(String format, Object... args) {
        write(Log.INFO, format, args);
    }

    public static void logScreen(String format, Object... args) {
        write(Log.INFO, format, args);
    }

    public static void warn(String format, Object... args) {
        write(Log.WARN, format, args);
    }

    public static void warning(String format, Object... args) {
        write(Log.WARN, format, args);
    }

    public static void error(String format, Object... args) {
        write(Log.ERROR, format, args);
    }

    public static void error(Throwable error) {
        write(Log.ERROR, error);
    }

    public static void e(String format, Object... args) {
        write(Log.ERROR, format, args);
    }

    public static void logError(String format, Object... args) {
        write(Log.ERROR, format, args);
    }

    public static void logError(Throwable error) {
        write(Log.ERROR, error);
    }

    public static void logException(Throwable error) {
        write(Log.ERROR, error);
    }

    public static void report(Throwable error) {
        write(Log.ERROR, error);
    }
}
