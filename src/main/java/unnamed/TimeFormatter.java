package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text for times and dates as the screens show them. Durations and positions in milliseconds read
 * as minutes, seconds and tenths, e.g. 65400 ms gives "1:05.4". Dates use one fixed English
 * pattern, so that a project's stored output date parses back.
 */
public final class TimeFormatter {

    private static final String DATE_PATTERN = "MMM d, yyyy";
    private static final String DATE_TIME_PATTERN = "MMM d, yyyy HH:mm";

    private TimeFormatter() {
    }

    /**
     * Minutes are not padded and tenths are cut, not rounded: 100 gives "0:00.1", 59999 gives
     * "0:59.9". A negative time shows as zero.
     */
    public static String formatDuration(long ms) {
        long tenths = Math.max(ms, 0) / 100;
        long seconds = tenths / 10;
        return String.format(Locale.US, "%d:%02d.%d", seconds / 60, seconds % 60, tenths % 10);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
    }

    public static Date parseDate(String text) throws ParseException {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(text);
    }

    public static String formatDateTime(long timeMs) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(new Date(timeMs));
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
