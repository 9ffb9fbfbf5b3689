package com.ixlanix.live.widget.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterLengthMinMax implements InputFilter {

    private int min;

    private int max;

    public InputFilterLengthMinMax() {
        this(0, Integer.MAX_VALUE);
    }

    public InputFilterLengthMinMax(int max) {
        this(0, max);
    }

    public InputFilterLengthMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        try {
            // Counts the characters left after the edit; input that breaks the limits is dropped whole,
            // e.g. max 5 with "abcd" rejects typing "ef".
            int input = dest.length() - (dend - dstart) + (end - start);
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) {
        }
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

}
