/*
 * Checks that TimeFormatter shows durations as minutes, seconds and tenths, and that a stored date
 * reads back as the same calendar day.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeFormatterTest {

    @Test
    public void durationsShowMinutesSecondsAndTenths() {
        // The shortest photo duration the settings allow, a project over a minute, and a remaining
        // time that went below zero.
        assertEquals("0:00.1", TimeFormatter.formatDuration(100));
        // 65,490 ms is 1 min 5 s plus 490 ms; the tenth shown is 4, so the extra milliseconds are
        // cut off, not rounded up to 5.
        assertEquals("1:05.4", TimeFormatter.formatDuration(65_490));
        // 720,000 ms is 12 minutes, shown as minutes with no hour part.
        assertEquals("12:00.0", TimeFormatter.formatDuration(720_000));
        // A negative duration is shown as zero, not with a minus sign.
        assertEquals("0:00.0", TimeFormatter.formatDuration(-40));
    }

    @Test
    public void storedOutputDateParsesBackToTheSameDay() throws Exception {
        // 23:59 is the last minute of the day, so any shift of the hour during the round trip
        // would show up as a different day.
        Calendar exported = new GregorianCalendar(2019, Calendar.AUGUST, 6, 23, 59);
        String stored = TimeFormatter.formatDate(exported.getTime());
        assertEquals("Aug 6, 2019", stored);

        Calendar read = Calendar.getInstance();
        // Only year, month and day are compared below, because the stored text carries no time of
        // day.
        read.setTime(TimeFormatter.parseDate(stored));
        assertEquals(2019, read.get(Calendar.YEAR));
        assertEquals(Calendar.AUGUST, read.get(Calendar.MONTH));
        assertEquals(6, read.get(Calendar.DAY_OF_MONTH));
    }
}
