/*
 * Supplies the emotion panel with a fixed, ordered list of emotion characters and a matching array
 * of drawable ids, paired by position. The system font draws the characters, so both text methods
 * return their input unchanged and no span or image replacement is done.
 */
package com.ixlanix.live.helper;

import com.ixlanix.live.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 表情助手
 * <p>表情以 Unicode 表情字符保存在文字中（聊天消息、推送内容），由系统字体绘制，
 * 因此文字不需要转换，插入表情后文字长度也与表情名称长度一致。表情名称即表情字符本身。
 */
public class EmotionHelper {

    /**
     * 表情面板中的全部表情，按显示顺序排列（每页 20 个）
     */
    private static final List<String> EMOTION_NAMES = Collections.unmodifiableList(Arrays.asList(
            "\uD83D\uDE0A", "\uD83D\uDE04", "\uD83D\uDE02", "\uD83D\uDE0B", "\uD83D\uDE0D",
            "\uD83D\uDE18", "\uD83D\uDE0E", "\uD83D\uDE1C", "\uD83D\uDE33", "\uD83D\uDE2E",
            "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE20", "\uD83D\uDE21", "\uD83D\uDE1E",
            "\uD83D\uDE23", "\uD83D\uDE34", "\uD83D\uDE13", "\uD83D\uDE15", "\uD83D\uDE31",
            "\uD83D\uDE35", "\uD83D\uDE11", "\uD83D\uDE36", "\uD83D\uDE09", "\uD83D\uDE1D",
            "\uD83D\uDE0F", "\uD83D\uDE37", "\uD83D\uDE07", "\uD83D\uDE08", "\uD83D\uDC4D",
            "\uD83D\uDC4E", "\uD83D\uDC4C", "\u270C", "\uD83D\uDC4F", "\uD83D\uDE4F",
            "\u2764", "\uD83D\uDC94", "\uD83C\uDF39", "\uD83C\uDF81", "\uD83C\uDF82"
    ));

    /**
     * 表情面板中各表情的图标（表情字符的图片），与 EMOTION_NAMES 顺序一一对应
     */
    private static final int[] EMOTION_ICONS = {
            R.drawable.emotion_1f60a, R.drawable.emotion_1f604, R.drawable.emotion_1f602, R.drawable.emotion_1f60b, R.drawable.emotion_1f60d,
            R.drawable.emotion_1f618, R.drawable.emotion_1f60e, R.drawable.emotion_1f61c, R.drawable.emotion_1f633, R.drawable.emotion_1f62e,
            R.drawable.emotion_1f622, R.drawable.emotion_1f62d, R.drawable.emotion_1f620, R.drawable.emotion_1f621, R.drawable.emotion_1f61e,
            R.drawable.emotion_1f623, R.drawable.emotion_1f634, R.drawable.emotion_1f613, R.drawable.emotion_1f615, R.drawable.emotion_1f631,
            R.drawable.emotion_1f635, R.drawable.emotion_1f611, R.drawable.emotion_1f636, R.drawable.emotion_1f609, R.drawable.emotion_1f61d,
            R.drawable.emotion_1f60f, R.drawable.emotion_1f637, R.drawable.emotion_1f607, R.drawable.emotion_1f608, R.drawable.emotion_1f44d,
            R.drawable.emotion_1f44e, R.drawable.emotion_1f44c, R.drawable.emotion_270c, R.drawable.emotion_1f44f, R.drawable.emotion_1f64f,
            R.drawable.emotion_2764, R.drawable.emotion_1f494, R.drawable.emotion_1f339, R.drawable.emotion_1f381, R.drawable.emotion_1f382
    };

    private EmotionHelper() {
    }

    /**
     * 全部表情名称
     */
    public static List<String> getEmotionAllName() {
        // The list cannot be modified, so every caller shares this one instance; add or set on it
        // throws UnsupportedOperationException. It holds 40 entries, which makes two pages of 20.
        return EMOTION_NAMES;
    }

    /**
     * 表情面板中表情的图标。每个表情有自己的图片，点击后插入的表情字符由系统字体绘制
     */
    public static int getEmotionByName(String name) {
        // Finds the position of name in EMOTION_NAMES and returns the icon at that same position
        // in EMOTION_ICONS; for example, the third name gives the third icon. The two lists must
        // therefore keep the same length and order. A name not in the list makes indexOf return
        // -1, and the array access then throws ArrayIndexOutOfBoundsException.
        return EMOTION_ICONS[EMOTION_NAMES.indexOf(name)];
    }

    /**
     * 处理要显示在文本控件中的文字：表情字符由系统字体绘制，原样返回
     */
    public static CharSequence process(String text) {
        // Returns the same String object, so a null text comes back as null.
        return text;
    }

    /**
     * 处理要显示在通知中的文字：表情字符由系统字体绘制，原样返回
     */
    public static CharSequence processText(String text) {
        return text;
    }
}
