package com.ixlanix.live.util;

import java.text.DecimalFormat;

/**
 * Utilities for string format
 */
public class StrUtils {

    /**
     * Prevent instantiation
     */
    private StrUtils() {
    }

    /**
     * Format decimal
     *
     * @param decimal decimal to format
     * @return Return formatted decimal
     */
    public static String formatDecimal(String decimal) {
        return formatDecimal(decimal, false);
    }

    /**
     * Format decimal
     *
     * @param decimal decimal to format
     * @return Return formatted decimal
     */
    public static String formatDecimal(double decimal) {
        return formatDecimal(decimal, false);
    }

    /**
     * Format decimal
     *
     * @param decimal     decimal to format
     * @param isZeroShown is zero shown
     * @return Return formatted decimal
     */
    public static String formatDecimal(String decimal, boolean isZeroShown) {
        String formatResult = "";
        // Null, empty or unparsable input returns "" even when isZeroShown is true; a parse
        // failure is only logged.
        if (decimal != null && !"".equals(decimal)) {
            try {
                formatResult = formatDecimal(Double.valueOf(decimal), isZeroShown);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return formatResult;
    }

    /**
     * Format decimal
     *
     * @param decimal     decimal to format
     * @param isZeroShown is zero shown
     * @return Return formatted decimal
     */
    public static String formatDecimal(double decimal, boolean isZeroShown) {
        String formatResult = "";
        // Values strictly between -0.01 and 0.01 count as zero, so 0.004 gives "" or "0", never
        // "0.00". Other values get exactly two decimals: 3 gives "3.00", 1234.5 gives "1234.50"
        // with no grouping.
        if (decimal != 0 && (decimal >= 0.01 || decimal <= -0.01)) {
            // DecimalFormat built this way uses the default locale's symbols, so the decimal
            // separator may not be a dot.
            DecimalFormat df = new DecimalFormat("0.00");
            formatResult = df.format(decimal);
        } else {
            if (isZeroShown) {
                formatResult = "0";
            }
        }

        return formatResult;
    }

    /**
     * Format integer
     *
     * @param number number to format
     * @return Return formatted number
     */
    public static String formatInteger(String number) {
        return formatInteger(number, false);
    }

    /**
     * Format integer
     *
     * @param number number to format
     * @return Return formatted number
     */
    public static String formatInteger(int number) {
        return formatInteger(number, false);
    }

    /**
     * Format integer
     *
     * @param number      number to format
     * @param isZeroShown is zero shown
     * @return Return formatted number
     */
    public static String formatInteger(String number, boolean isZeroShown) {
        String formatResult = "";
        // Text that is not a plain int, such as "3.5" or a value past the int range, returns "".
        if (number != null && !"".equals(number)) {
            try {
                formatResult = formatInteger(Integer.parseInt(number), isZeroShown);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return formatResult;
    }

    /**
     * Format integer
     *
     * @param number      number to format
     * @param isZeroShown is zero shown
     * @return Return formatted number
     */
    public static String formatInteger(int number, boolean isZeroShown) {
        String formatResult = "";
        // Zero becomes "" unless isZeroShown, and then "0"; any other value is its plain decimal
        // form.
        if (number != 0) {
            formatResult = String.valueOf(number);
        } else {
            if (isZeroShown) {
                formatResult = "0";
            }
        }

        return formatResult;
    }

    /**
     * Add symbol for string
     *
     * @param before string to add
     * @return Return symbol for string after add
     */
    public static String addSymbol(String before) {
        // Adds "+" only when no sign is present: "5" gives "+5", "-5" and "+5" stay as they are,
        // "" gives "+". The argument must not be null.
        return (before.startsWith("-") || before.startsWith("+")) ? before : "+" + before;
    }

}
