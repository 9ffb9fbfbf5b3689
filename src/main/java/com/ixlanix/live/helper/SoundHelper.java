/*
 * Speaks a payment amount aloud with the platform TextToSpeech engine. The constructor starts the
 * engine, and its asynchronous onInit sets the Chinese locale and marks the helper ready. Calls to
 * play made before that point, or when the language is unavailable, are dropped.
 */
package com.ixlanix.live.helper;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.ixlanix.live.R;

import java.util.Locale;

/**
 * 声音助手：用系统的文字转语音播报收款金额，例如“门店收款12.50元”
 */
public class SoundHelper implements TextToSpeech.OnInitListener {

    public static final String TAG = "SoundHelper";

    private Context context;
    private TextToSpeech textToSpeech;
    /**
     * 语音引擎初始化成功且支持中文后为 true，之前的播报被忽略
     */
    private boolean isReady;

    public SoundHelper(Context context) {
        this.context = context;
        this.textToSpeech = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = textToSpeech.setLanguage(Locale.CHINA);
            // Ready only when the language is available; a failed init status leaves isReady
            // false.
            isReady = result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED;
        }
        Log.d(TAG, "TextToSpeech ready = " + isReady);
    }

    /**
     * 播报收款金额，排在正在播报的内容之后
     */
    @SuppressWarnings("deprecation")
    public void play(String money) {
        if (!isReady || money == null) {
            return;
        }
        String text = context.getString(R.string.store_receipt_text) + money
                + context.getString(R.string.unit_money_chi_text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // QUEUE_ADD appends, so two payments are spoken one after the other. API 21+ takes an
            // utterance id, here the current time in milliseconds.
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(System.currentTimeMillis()));
        } else {
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
        }
    }
}
