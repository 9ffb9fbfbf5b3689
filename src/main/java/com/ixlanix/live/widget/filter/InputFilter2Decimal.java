/*
 * Filters decimal text input: a "." typed into an empty field becomes "0.", and once two digits
 * follow the dot, further input is refused.
 */
package com.ixlanix.live.widget.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilter2Decimal implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        // 首位输入小数点时补0，小数超过两位时拒绝输入
        if (".".equals(source) && dest.toString().length() == 0) {
            return "0" + source;
        } else {
            if (dest.toString().contains(".")) {
                int index = dest.toString().indexOf(".");
                // Counts the dot plus the digits after it, e.g. "12.34" gives ".34" of length 3;
                // input is then refused at any cursor position, including before the dot.
                int mlength = dest.toString().substring(index).length();
                if (mlength == 3) {
                    return "";
                }
            }
        }
        return null;
    }

}
