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

    private EmotionHelper() {
    }

    /**
     * 全部表情名称
     */
    public static List<String> getEmotionAllName() {
        return EMOTION_NAMES;
    }

    /**
     * 表情面板中表情的图标。表情没有单独的图片，统一显示表情图标，点击后插入的表情字符由系统字体绘制
     */
    public static int getEmotionByName(String name) {
        return R.drawable.ic_emotion;
    }

    /**
     * 处理要显示在文本控件中的文字：表情字符由系统字体绘制，原样返回
     */
    public static CharSequence process(String text) {
        return text;
    }

    /**
     * 处理要显示在通知中的文字：表情字符由系统字体绘制，原样返回
     */
    public static CharSequence processText(String text) {
        return text;
    }
}
