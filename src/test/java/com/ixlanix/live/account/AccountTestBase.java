package com.ixlanix.live.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlanix.live.LoginActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.ScreenTestBase;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.widget.dialog.CustomToast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: typing, clicking, reading the app's toasts, logging in. */
abstract class AccountTestBase extends ScreenTestBase {

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String className(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
    }

    /** The screen opened since the last look, or null. */
    static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Like settle(), also waiting out a toast whose end leads on (a toast lasts 2.3 s of real time). */
    static Intent settleAfterToast() {
        Intent next = null;
        for (int i = 0; i < 3 && next == null; i++) {
            next = settle();
        }
        return next;
    }

    /** A password login on the login screen; the intent of the screen that follows. */
    static Intent passwordLogin(String phone, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.password_login_tab);
        type(login, R.id.login_mobile_phone_text, phone);
        type(login, R.id.login_password_text, password);
        click(login, R.id.login_button);
        return settle();
    }

    /**
     * Lets the app run until the screen's toast shows the text. The app's CustomToast shows its
     * queued messages one by one in a view of its own, which keeps the text last shown.
     */
    static void assertToast(Activity screen, String expected) {
        String shown = null;
        try {
            Field toast = BaseActivity.class.getDeclaredField("customToast");
            Field message = CustomToast.class.getDeclaredField("toastMessage");
            toast.setAccessible(true);
            message.setAccessible(true);
            for (int i = 0; i < 300 && !expected.equals(shown); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                TextView view = (TextView) message.get(toast.get(screen));
                shown = view == null ? null : view.getText().toString();
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        assertEquals(expected, shown);
    }
}
