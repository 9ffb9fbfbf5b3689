package com.ixlanix.live.rules;

import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.widget.listener.OnCustomToastFinishListener;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** A bare BaseActivity for rules that need one; keeps the toasts it is asked to show. */
public class RulesHost extends BaseActivity {

    final List<String> toasts = new ArrayList<>();

    static RulesHost start() {
        return Robolectric.buildActivity(RulesHost.class).setup().get();
    }

    @Override
    public void showToast(String message, OnCustomToastFinishListener finishListener) {
        toasts.add(message);
    }

    /** The toasts shown since the last call, joined by "|". */
    String takeToasts() {
        String text = String.join("|", toasts);
        toasts.clear();
        return text;
    }
}
