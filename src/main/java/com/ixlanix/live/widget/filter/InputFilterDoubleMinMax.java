package com.ixlanix.live.widget.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterDoubleMinMax implements InputFilter {

    private double min;

    private double max;

    public InputFilterDoubleMinMax() {
        this(0, Integer.MAX_VALUE);
    }

    public InputFilterDoubleMinMax(int max) {
        this(0, max);
    }

    public InputFilterDoubleMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        try {
            // New input replaces the edited range of the current text; an empty result is allowed
            // and text that does not parse, such as "-" or ".", is rejected.
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            if (result.isEmpty())
                return null;
            double input = Double.parseDouble(result);
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) {
        }
        return "";
    }

    private boolean isInRange(double a, double b, double c) {
        // Bounds may be given in either order, e.g. (10, 5) accepts 7.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

}
