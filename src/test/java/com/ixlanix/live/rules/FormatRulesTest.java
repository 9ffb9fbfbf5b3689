/*
 * Pins the text formats the app shares: money and whole-number strings from StrUtils, clock
 * strings from DateUtils, the minutes-and-seconds key of a recording mark, and the millisecond
 * times read from FFmpeg progress lines. Each test calls static helpers or a freshly built object
 * directly, so no test depends on another's state.
 */
package com.ixlanix.live.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixlanix.live.bean.RecordMarkSettings;
import com.ixlanix.live.service.MediaService;
import com.ixlanix.live.util.DateUtils;
import com.ixlanix.live.util.StrUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Number and time texts: StrUtils, DateUtils, the mark key and FFmpeg progress times. */
@RunWith(RobolectricTestRunner.class)
public class FormatRulesTest {

    @Test
    public void decimalsGetTwoPlacesAndZeroIsHiddenUnlessAsked() {
        assertEquals("3.00", StrUtils.formatDecimal(3));
        assertEquals("1234.50", StrUtils.formatDecimal("1234.5"));
        assertEquals("-0.01", StrUtils.formatDecimal(-0.01));
        // 0.004 rounds to 0.00, which counts as zero, so without the flag the result is empty;
        // with the flag the next call gives "0" rather than "0.00".
        assertEquals("", StrUtils.formatDecimal(0.004));
        assertEquals("0", StrUtils.formatDecimal(0.004, true));
        assertEquals("0", StrUtils.formatDecimal("0", true));
        // Empty and non-numeric input both give an empty string even when zero is asked for, so
        // only a real zero value yields "0".
        assertEquals("", StrUtils.formatDecimal("", true));
        assertEquals("", StrUtils.formatDecimal("abc", true));
    }

    @Test
    public void integersAndSigns() {
        assertEquals("12", StrUtils.formatInteger("12"));
        assertEquals("-3", StrUtils.formatInteger(-3));
        assertEquals("", StrUtils.formatInteger(0));
        assertEquals("0", StrUtils.formatInteger("0", true));
        // A fractional string is not a whole number and is refused rather than cut to 3.
        assertEquals("", StrUtils.formatInteger("3.5", true));
        // addSymbol puts a plus before a positive value, leaves a leading minus alone and does not
        // add a second sign to text that already has one.
        assertEquals("+5.00", StrUtils.addSymbol(StrUtils.formatDecimal("5")));
        assertEquals("-5.00", StrUtils.addSymbol(StrUtils.formatDecimal("-5")));
        assertEquals("+5", StrUtils.addSymbol("+5"));
    }

    @Test
    public void timesArePaddedAndDropLeftoverMilliseconds() {
        // 3723999 ms is 3723 s plus 999 ms, which is 1 h, 2 min, 3 s; the leftover 999 ms are
        // dropped, not rounded up.
        assertEquals("01:02:03", DateUtils.formatTimeHHmmss(3723999));
        assertEquals("00:10:00", DateUtils.formatTimeHHmmss(600000));
        // Hours are neither wrapped nor capped at two digits: 360000000 ms is 100 hours.
        assertEquals("100:00:00", DateUtils.formatTimeHHmmss(360000000L));
        assertEquals("00:00:00", DateUtils.formatTimeHHmmss(999));

        // Minutes keep counting past 59 instead of rolling into hours: 3723000 ms is 62 min 3 s.
        assertEquals("62:03", DateUtils.formatTimeMmss(3723000));
        assertEquals("01:00", DateUtils.formatTimeMmss(60000));
        assertEquals("00:59", DateUtils.formatTimeMmss(59999));
        assertEquals("00:00", DateUtils.formatTimeMmss(0));

        // The current time is expected as 17 digits that begin with 20.
        assertTrue(DateUtils.currentTime().matches("20\\d{15}"));
    }

    @Test
    public void markTimeKeyFollowsTheTime() {
        RecordMarkSettings settings = new RecordMarkSettings();
        // 65400 ms is 65.4 s, so the key shows 1 min 5 s and drops the 400 ms.
        settings.setTime(65400);
        assertEquals("01:05", settings.getTimeKey());
    }

    @Test
    public void ffmpegProgressLinesGiveMilliseconds() {
        // The two digits after the dot are hundredths, so .50 is 500 ms: 62 s plus 500 ms gives
        // 62500.
        assertEquals(62500, MediaService.parseTime("00:01:02.50"));
        // The time is found inside a longer progress line; 01:02:03.07 is 3723 s plus 70 ms.
        assertEquals(3723070, MediaService.parseTime("time=01:02:03.07 bitrate=800kbits/s"));
        assertEquals(-1, MediaService.parseTime("no time here"));

        MediaService service = new MediaService();
        // A Duration line holds a time but is not a progress line, so it gives -1.
        assertEquals(-1, service.obtainProgressTime("  Duration: 00:00:10.00, start: 0.000000"));
        assertEquals(4040, service.obtainProgressTime(
                "frame=  101 fps=25 q=28.0 size=     256kB time=00:00:04.04 bitrate= 519.1kbits/s"));
        // A line without the frame count and bitrate is not taken as progress even though it holds
        // time=.
        assertEquals(-1, service.obtainProgressTime("size=     256kB time=00:00:04.04"));
    }
}
