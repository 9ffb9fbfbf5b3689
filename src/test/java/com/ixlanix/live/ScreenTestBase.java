package com.ixlanix.live;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.bean.MenuItem;
import com.ixlanix.live.bean.UserInfo;
import com.ixlanix.live.launcher.Launcher;
import com.ixlanix.live.stubserver.StubServer;
import com.ixlanix.live.util.ConfigUtils;
import com.ixlanix.live.view.CustomRecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server, started freshly seeded for each
 * test class. The seed's account 13800000000 / 123456 (uid 1001) is logged in with token
 * seed-token-1001. Acts as a user does (types, taps, answers dialogs and menus, logs in) and reads
 * what the app shows, its toasts among it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ScreenTestBase {

    protected static final int SEED_UID = 1001;
    protected static final String SEED_TOKEN = "seed-token-1001";
    protected static final String SEED_NAME = "林小店";

    /** How many times settleAfterToast lets the app run at most while toasts go on showing. */
    private static final int TOAST_ROUNDS = 10;

    protected static StubServer server;

    /** A toast as it came on screen: the screen that showed it, and its text. */
    private static final class Toast {
        final Context screen;
        final String text;

        Toast(Context screen, String text) {
            this.screen = screen;
            this.text = text;
        }
    }

    /** The toasts shown in this test, in order. */
    private static final List<Toast> shownToasts = new ArrayList<>();
    /** The toast windows on show at the last look, with their texts. */
    private static final Map<View, String> toastWindows = new IdentityHashMap<>();
    /** Where in the toasts shown assertToast starts looking: after the last tap, or the toast it last found. */
    private static int toastsChecked;
    /** Whether a toast was on show since settleAfterToast last asked. */
    private static boolean toastSeen;

    /** Looks at the toasts whenever the main looper has run what was due, so that none goes unseen. */
    private static final MessageQueue.IdleHandler TOAST_WATCH = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            noteToasts();
            return true;
        }
    };

    @BeforeClass
    public static void startServer() throws IOException {
        server = new StubServer();
        server.start(0);
        StubServer.useAsProxy(server);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.clearProxy();
        server.stop();
    }

    @Before
    public void watchToasts() {
        shownToasts.clear();
        toastWindows.clear();
        toastsChecked = 0;
        Looper.getMainLooper().getQueue().addIdleHandler(TOAST_WATCH);
    }

    @After
    public void stopWatchingToasts() {
        Looper.getMainLooper().getQueue().removeIdleHandler(TOAST_WATCH);
    }

    /** Stores the seed user as a finished login does, and makes it the current user. */
    protected static void storeSeedUser() {
        UserInfo.Data user = new UserInfo.Data();
        user.setUid(SEED_UID);
        user.setName(SEED_NAME);
        user.setTokenkey(SEED_TOKEN);
        user.setIm_url("");
        user.setHead_pic("");
        user.setHas_password(true);
        ConfigUtils.saveUser(RuntimeEnvironment.getApplication(), user, true);
        AppContext.setUser(user);
    }

    /** A password login on the login screen; the intent of the screen that follows, null if refused. */
    protected static Intent passwordLogin(String phone, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.password_login_tab);
        type(login, R.id.login_mobile_phone_text, phone);
        type(login, R.id.login_password_text, password);
        return click(login, R.id.login_button);
    }

    /** The user has allowed what the app asks for: the camera, the microphone and storage. */
    protected static void allowPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the screen and lets it load. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), type);
        } else {
            intent.setClass(RuntimeEnvironment.getApplication(), type);
        }
        T activity = (T) Launcher.start(intent);
        settle();
        return activity;
    }

    /** Lets the app run until it starts another screen or waits for input; that screen's intent. */
    protected static Intent settle() {
        return Launcher.settle();
    }

    /**
     * Like settle(), going on while a toast is on show: the end of a toast may close the screen or
     * open the next. Toasts last a set time of real time.
     */
    protected static Intent settleAfterToast() {
        Intent next = null;
        boolean toastShown = true;
        for (int round = 0; next == null && toastShown && round < TOAST_ROUNDS; round++) {
            toastSeen = false;
            noteToasts();
            next = settle();
            noteToasts();
            toastShown = toastSeen;
        }
        return next;
    }

    /** The class name of the screen the intent opens, or null for none. */
    protected static String className(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Types the text into the EditText with this id. */
    protected static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Taps the view with this id, then settleAfterToast(): the intent of the screen it opens, if any. */
    protected static Intent click(Activity screen, int id) {
        return click(screen.getWindow().getDecorView(), id);
    }

    protected static Intent click(View root, int id) {
        toastsChecked = toastCount();
        root.findViewById(id).performClick();
        return settleAfterToast();
    }

    /** The text of the TextView with this id. */
    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The dialog on top. */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText(int id) {
        return text(dialog().getWindow().getDecorView(), id);
    }

    protected static void typeInDialog(int id, String text) {
        type(dialog().getWindow().getDecorView(), id, text);
    }

    protected static Intent clickInDialog(int id) {
        return click(dialog().getWindow().getDecorView(), id);
    }

    /** The data of the server's answer to a call of the app's API, as its callback gets it. */
    protected static JSONObject answer(Consumer<ApiHttpClientCallBack<String>> call) {
        final String[] content = new String[1];
        call.accept(new ApiHttpClientCallBack<String>() {
            public void onSuccess(String t) {
                content[0] = t;
            }

            public void onFailure(String message) {
            }
        });
        settle();
        return JSON.parseObject(content[0]).getJSONObject("data");
    }

    /** Picks the main screen's item with this text as a user taps it. */
    protected static Intent pick(MainActivity main, int item) {
        GridView grid = main.findViewById(R.id.main_container);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItemId(i) == item) {
                grid.performItemClick(null, i, item);
                return settle();
            }
        }
        throw new AssertionError("no item " + main.getString(item));
    }

    /** Picks the entry with this text from the bottom menu on top. */
    protected static Intent pickMenu(int textId) {
        ListView menu = dialog().findViewById(R.id.custom_menu_container);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == textId) {
                toastsChecked = toastCount();
                menu.performItemClick(null, i, menu.getItemIdAtPosition(i));
                return settleAfterToast();
            }
        }
        throw new AssertionError("no menu entry " + RuntimeEnvironment.getApplication().getString(textId));
    }

    /** The list of the CustomRecyclerView with this id. */
    protected static RecyclerView list(Activity screen, int id) {
        return list(screen.getWindow().getDecorView(), id);
    }

    protected static RecyclerView list(View root, int id) {
        return ((CustomRecyclerView) root.findViewById(id)).getContainer();
    }

    /** Lays the list out on a screen tall enough for every row. */
    protected static RecyclerView showAllRows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        return list;
    }

    /** The row at this position, every row shown. */
    protected static View row(RecyclerView list, int position) {
        return showAllRows(list).getChildAt(position);
    }

    /** The texts of the toasts the screen has shown so far, in order. */
    protected static List<String> toasts(Activity screen) {
        return toasts(screen, 0);
    }

    /** The text of the toast the screen showed last, or null. */
    protected static String lastToast(Activity screen) {
        List<String> shown = toasts(screen);
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /**
     * Lets the app run until the screen's toast shows the text, unless it has since the last tap
     * (or the toast last asserted). CustomToast shows its queued messages one by one, each for a
     * set time of real time.
     */
    protected static void assertToast(Activity screen, String expected) {
        int found = indexOfToast(screen, expected);
        for (int i = 0; i < 300 && found < 0; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            found = indexOfToast(screen, expected);
        }
        if (found < 0) {
            throw new AssertionError("expected the toast <" + expected + "> but the screen showed "
                    + toasts(screen, toastsChecked));
        }
        toastsChecked = found + 1;
    }

    private static List<String> toasts(Activity screen, int from) {
        noteToasts();
        List<String> texts = new ArrayList<>();
        for (Toast toast : shownToasts.subList(from, shownToasts.size())) {
            if (toast.screen == screen) {
                texts.add(toast.text);
            }
        }
        return texts;
    }

    private static int toastCount() {
        noteToasts();
        return shownToasts.size();
    }

    private static int indexOfToast(Activity screen, String text) {
        noteToasts();
        for (int i = toastsChecked; i < shownToasts.size(); i++) {
            if (shownToasts.get(i).screen == screen && shownToasts.get(i).text.equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Notes each toast that came on screen since the last look (CustomToast shows one window a
     * screen, reusing it for each message).
     */
    private static void noteToasts() {
        Map<View, String> onShow = new IdentityHashMap<>();
        ShadowWindowManagerImpl windowManager = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View window : windowManager.getViews()) {
            TextView message = window.findViewById(R.id.toast_message);
            if (message != null) {
                String text = message.getText().toString();
                if (!text.equals(toastWindows.get(window))) {
                    shownToasts.add(new Toast(window.getContext(), text));
                }
                onShow.put(window, text);
            }
        }
        toastWindows.clear();
        toastWindows.putAll(onShow);
        toastSeen |= !onShow.isEmpty();
    }
}
