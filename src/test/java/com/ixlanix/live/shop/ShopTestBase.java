package com.ixlanix.live.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlanix.live.ScreenTestBase;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.bean.UserInfo;
import com.ixlanix.live.util.ConfigUtils;
import com.ixlanix.live.view.CustomRecyclerView;
import com.ixlanix.live.widget.dialog.CustomToast;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The seed user logged in with storage and camera allowed; typing, clicking, lists and toasts. */
abstract class ShopTestBase extends ScreenTestBase {

    @Before
    public void logIn() {
        storeUser(SEED_TOKEN);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The seed user with this token, as an earlier start stored it (this process has not loaded it). */
    static void storeUser(String token) {
        UserInfo.Data user = new UserInfo.Data();
        user.setUid(SEED_UID);
        user.setName(SEED_NAME);
        user.setTokenkey(token);
        user.setIm_url("");
        user.setHead_pic("");
        ConfigUtils.saveUser(RuntimeEnvironment.getApplication(), user, true);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return settle();
    }

    static RecyclerView list(Activity screen, int id) {
        return ((CustomRecyclerView) screen.findViewById(id)).getContainer();
    }

    /** The rows on screen (laid out tall enough for all) that hold a view with this id. */
    static List<View> rows(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows(list, id)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    static View row(RecyclerView list, int id, String text) {
        for (View row : rows(list, id)) {
            if (text.equals(((TextView) row.findViewById(id)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Lets the app run until the screen's toast (CustomToast, one view a screen, kept after it
     * hides) shows the text; its messages follow each other in real time.
     */
    static void assertToast(Activity screen, String expected) {
        String shown = null;
        for (int i = 0; i < 300 && !expected.equals(shown); i++) {
            try {
                Object toast = field(BaseActivity.class, "customToast").get(screen);
                TextView message = (TextView) field(CustomToast.class, "toastMessage").get(toast);
                shown = message == null ? null : message.getText().toString();
                Thread.sleep(20);
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(expected, shown);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
