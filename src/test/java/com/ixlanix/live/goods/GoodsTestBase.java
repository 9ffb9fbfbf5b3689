package com.ixlanix.live.goods;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlanix.live.LoginActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.ScreenTestBase;
import com.ixlanix.live.bean.MenuItem;
import com.ixlanix.live.launcher.Launcher;
import com.ixlanix.live.stubserver.StubServer;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The goods and agency screens' tests: each starts from the seed, logged in as the seed user. */
abstract class GoodsTestBase extends ScreenTestBase {

    /** The texts the app's toasts (CustomToast, an overlay window) showed, in order. */
    static final List<String> toasts = new ArrayList<String>();

    @Before
    public void freshServerAndSeedUser() throws IOException {
        server.stop();
        server.start(0);
        StubServer.useAsProxy(server);
        toasts.clear();
        storeSeedUser();
        // the device creates the manifest's providers; Picasso takes its context from this one
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** settle(), going on while a toast shows (a screen may finish after it), noting the toasts. */
    static Intent run() {
        for (int quiet = 0; quiet < 100; quiet++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            for (View view : ((ShadowWindowManagerImpl) Shadow.extract(
                    RuntimeEnvironment.getApplication().getSystemService("window"))).getViews()) {
                TextView toast = view.findViewById(R.id.toast_message);
                if (toast != null) {
                    quiet = 0;
                    if (!toast.getText().toString().equals(lastToast())) {
                        toasts.add(toast.getText().toString());
                    }
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return null;
    }

    /** ScreenTestBase.open, noting the toasts while the screen loads. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        Intent start = intent == null ? new Intent() : intent;
        T activity = (T) Launcher.start(start.setClass(RuntimeEnvironment.getApplication(), type));
        run();
        return activity;
    }

    static String lastToast() {
        return toasts.isEmpty() ? null : toasts.get(toasts.size() - 1);
    }

    static String text(int id, Object... args) {
        return args.length == 0 ? RuntimeEnvironment.getApplication().getString(id)
                : RuntimeEnvironment.getApplication().getString(id, args);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static Intent clickInDialog(int id) {
        return click(dialog().getWindow().getDecorView(), id);
    }

    /** Picks the item with this text from the latest bottom menu. */
    static Intent pickMenu(int stringId) {
        ListView menu = dialog().findViewById(R.id.custom_menu_container);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == stringId) {
                menu.performItemClick(null, i, i);
                return run();
            }
        }
        throw new AssertionError("no menu item " + text(stringId));
    }

    static Intent click(Activity activity, int id) {
        return click(activity.getWindow().getDecorView(), id);
    }

    static Intent click(View root, int id) {
        root.findViewById(id).performClick();
        return run();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void logInAs(String phone) {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.password_login_tab);
        type(login, R.id.login_mobile_phone_text, phone);
        type(login, R.id.login_password_text, "123456");
        click(login, R.id.login_button);
    }

    /** Adds a picture (or an empty file) to the screen's image grid through the image picker. */
    static void addImage(Activity screen, boolean empty) throws IOException {
        File file = new File(screen.getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!empty) {
                Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewGroup grid = screen.findViewById(R.id.goods_image_container);
        Intent picker = click(grid.getChildAt(grid.getChildCount() - 1), R.id.goods_image_item_image);
        ImageItem item = new ImageItem();
        item.path = file.getPath();
        shadowOf(screen).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent()
                .putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<ImageItem>(Collections.singletonList(item))));
        run();
    }

    /** Clicks the view with this id in the row at this position of the screen's list. */
    static Intent clickRow(Activity activity, int position, int id) {
        return click(rowViews(activity).getChildAt(position), id);
    }

    /** The texts of the list's rows, each row's texts joined by "|". */
    static List<String> rows(Activity activity) {
        RecyclerView list = rowViews(activity);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(list.getChildAt(i), row);
            rows.add(row.toString());
        }
        return rows;
    }

    /** The first text of each row that has several (not the footer). */
    static List<String> names(Activity activity) {
        List<String> names = new ArrayList<String>();
        for (String row : rows(activity)) {
            if (row.contains("|")) {
                names.add(row.substring(0, row.indexOf('|')));
            }
        }
        return names;
    }

    /** The screen's shown list, laid out tall enough for every row. */
    private static RecyclerView rowViews(Activity activity) {
        RecyclerView list = find(activity.getWindow().getDecorView());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        return list;
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
