/*
 * Input filter that accepts an edit only when the whole resulting text parses as an int within
 * min..max, rejecting the edit by returning an empty replacement.
 */
package com.ixlanix.live.widget.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterIntMinMax implements InputFilter {

    private int min;

    private int max;

    public InputFilterIntMinMax() {
        this(0, Integer.MAX_VALUE);
    }

    public InputFilterIntMinMax(int max) {
        this(0, max);
    }

    public InputFilterIntMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        try {
            // New input replaces the selected part of the current text; "-" alone or values beyond int range fail
            // to parse and are rejected.
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            // Each keystroke is checked on its own, e.g. min 10, max 100: typing "5" first is
            // refused because 5 is below the minimum, and deleting the last digit leaves "", which
            // does not parse and is refused.
            int input = Integer.parseInt(result);
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) {
        }
        return "";
    }

    /**
     * Bounds may be given in either order, e.g. a=10, b=1 still accepts c=5; both ends are
     * inclusive.
     */
    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

}
