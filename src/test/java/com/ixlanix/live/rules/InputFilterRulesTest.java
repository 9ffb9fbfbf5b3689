/*
 * Drives the decimal, range and length input filters the way an EditText would, handing each one
 * the typed text and the span of the current text it replaces. Each answer follows the Android
 * InputFilter contract: null keeps the typed text, an empty string drops it, and any other text
 * replaces it. The type helper models typing at the end of the text; the direct filter calls cover
 * deletion and typing over a selection, where the filters judge the text as it will be after the
 * edit.
 */
package com.ixlanix.live.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.InputFilter;
import android.text.SpannedString;

import com.ixlanix.live.widget.filter.InputFilter2Decimal;
import com.ixlanix.live.widget.filter.InputFilterDoubleMinMax;
import com.ixlanix.live.widget.filter.InputFilterIntMinMax;
import com.ixlanix.live.widget.filter.InputFilterLengthMinMax;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input filters: typed text is kept (null), rewritten, or dropped (""). */
@RunWith(RobolectricTestRunner.class)
public class InputFilterRulesTest {

    /** Types source at the end of dest. */
    private static CharSequence type(InputFilter filter, String dest, String source) {
        // Start and end both equal the length of dest, so nothing in dest is replaced and source
        // is appended.
        return filter.filter(source, 0, source.length(), new SpannedString(dest), dest.length(), dest.length());
    }

    @Test
    public void twoDecimalsFillsLeadingZeroAndStopsAtTwoPlaces() {
        InputFilter filter = new InputFilter2Decimal();
        // A dot typed into empty text is rewritten to "0." so the field does not start with a bare
        // dot.
        assertEquals("0.", type(filter, "", "."));
        assertNull(type(filter, "3", "."));
        assertNull(type(filter, "3.1", "4"));
        // A third digit after the dot is dropped.
        assertEquals("", type(filter, "3.14", "1"));
        // Digits are only limited after a dot; 3141 with no dot is accepted.
        assertNull(type(filter, "314", "1"));
    }

    @Test
    public void doubleMinMaxKeepsParsableValuesInRange() {
        InputFilter percent = new InputFilterDoubleMinMax(100);
        assertNull(type(percent, "10", "0"));
        // 1001 is above the maximum of 100 and is dropped.
        assertEquals("", type(percent, "100", "1"));
        // An unfinished number such as "12." is let through so typing can go on to 12.5.
        assertNull(type(percent, "12", "."));
        assertNull(type(percent, "12.", "5"));
        // A lone dot or minus sign cannot be parsed as a number and is refused.
        assertEquals("", type(percent, "", "."));
        assertEquals("", type(percent, "", "-"));
        // deleting the last digit: the old text still counts
        assertNull(percent.filter("", 0, 0, new SpannedString("99"), 1, 2));
        // "50" selected and typed over with "8": the result is 8
        assertNull(percent.filter("8", 0, 1, new SpannedString("50"), 0, 2));
        // The no-argument filter accepts 99999.5, so its upper bound is at least that.
        assertNull(type(new InputFilterDoubleMinMax(), "99999", "9.5"));
        // The two-argument form takes the maximum first and the minimum second: 7 lies between 5
        // and 10, while 4 is below the minimum.
        assertNull(type(new InputFilterDoubleMinMax(10, 5), "", "7"));
        assertEquals("", type(new InputFilterDoubleMinMax(10, 5), "", "4"));
    }

    @Test
    public void intMinMaxKeepsWholeNumbersInRange() {
        InputFilter percent = new InputFilterIntMinMax(100);
        assertNull(type(percent, "10", "0"));
        // 1000 exceeds the maximum of 100.
        assertEquals("", type(percent, "100", "0"));
        // Unlike the decimal range filter, a dot is refused because the result is no longer a
        // whole number.
        assertEquals("", type(percent, "1", "."));
        assertEquals("", type(percent, "", "-"));
        // "5" selected and typed over with "80": the result is 80
        assertNull(percent.filter("80", 0, 2, new SpannedString("5"), 0, 1));
        // With no bounds given, 2147483647 (the largest int) is accepted and 2147483648, one past
        // it, is dropped.
        assertNull(type(new InputFilterIntMinMax(), "214748364", "7"));
        assertEquals("", type(new InputFilterIntMinMax(), "214748364", "8"));
        assertNull(type(new InputFilterIntMinMax(10, 5), "", "7"));
        // Typing 1 after 1 gives 11, which is above the maximum of 10.
        assertEquals("", type(new InputFilterIntMinMax(10, 5), "1", "1"));
    }

    @Test
    public void lengthMinMaxDropsInputPastTheLimitWhole() {
        InputFilter six = new InputFilterLengthMinMax(6);
        // The limit counts the text after the edit: 4 + 2 = 6 passes, while 4 + 3 = 7 is dropped
        // whole rather than cut down to "ef".
        assertNull(type(six, "abcd", "ef"));
        assertEquals("", type(six, "abcd", "efg"));
        assertEquals("", type(six, "abcdef", "g"));
        // Deleting from text that is already at the limit is still allowed.
        assertNull(six.filter("", 0, 0, new SpannedString("abcdef"), 5, 6));
        // the last letter selected and typed over: still six
        assertNull(six.filter("x", 0, 1, new SpannedString("abcdef"), 5, 6));
    }
}
