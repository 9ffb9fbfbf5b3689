/*
 * Formats durations given in milliseconds as zero-padded clock strings and produces a compact
 * stamp for the current moment. Both duration methods truncate to whole seconds and return
 * all-zero strings for zero or negative input.
 */
package com.ixlanix.live.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * The stamp has seventeen digits: year, month, day, hour, minute, second and millisecond.
     */
    private static SimpleDateFormat SDF =
            new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINESE);

    private DateUtils() {
    }

    /**
     * 格式化时间为时分秒(小时:分钟:秒)
     *
     * @param millisecond
     * @return
     */
    public static String formatTimeHHmmss(long millisecond) {
        if(millisecond > 0) {
            // Worked example: 3,723,000 ms gives 3723 s, 62 min and 1 h, then minute 2 and second
            // 3, producing "01:02:03". Hours are not wrapped, so 100 hours prints as "100:00:00".
            long second = millisecond / 1000;
            long minute = second / 60;
            long hour = minute / 60;
            minute = minute % 60;
            second = second % 60;
            StringBuilder time = new StringBuilder();
            if(hour > 0) {
                time.append(hour>9 ? hour : "0"+hour).append(":");
            } else {
                time.append("00:");
            }
            if(minute > 0) {
                time.append(minute>9 ? minute : "0"+minute).append(":");
            } else {
                time.append("00:");
            }
            if(second > 0) {
                time.append(second>9 ? second : "0"+second);
            } else {
                time.append("00");
            }
            return time.toString();
        }
        return "00:00:00";
    }

    /**
     * 格式化时间为分秒(分钟:秒)
     *
     * @param millisecond
     * @return
     */
    public static String formatTimeMmss(long millisecond) {
        if(millisecond > 0) {
            long second = millisecond / 1000;
            // Minutes are not split into hours, so 3,723,000 ms gives "62:03". Input of 500 ms
            // truncates to zero seconds and gives "00:00".
            long minute = second / 60;
            second = second % 60;
            StringBuilder time = new StringBuilder();
            if(minute > 0) {
                time.append(minute>9 ? minute : "0"+minute).append(":");
            } else {
                time.append("00:");
            }
            if(second > 0) {
                time.append(second>9 ? second : "0"+second);
            } else {
                time.append("00");
            }
            return time.toString();
        }
        return "00:00";
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static String currentTime() {
        return SDF.format(new Date());
    }
}
