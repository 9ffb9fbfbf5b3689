/*
 * Shared setup and view helpers for the goods and agency screen tests. Before each test the stub
 * server is restarted empty, set as the proxy again, and the seed user is stored. The helpers then
 * work on whichever list is showing. They can feed a picked image into the screen's image grid,
 * click a view inside a row, and read each row back as its visible texts joined by "|". The `rows`
 * output feeds `names`, which keeps only multi-text rows so a single-text footer drops out.
 */
package com.ixlanix.live.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.ScreenTestBase;
import com.ixlanix.live.stubserver.StubServer;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The goods and agency screens' tests: each starts from the seed, logged in as the seed user. */
abstract class GoodsTestBase extends ScreenTestBase {

    /**
     * Restarting before every test means no state from an earlier test reaches the next one.
     */
    @Before
    public void freshServerAndSeedUser() throws IOException {
        server.stop();
        // Port 0 lets the system pick a free port, so the proxy has to be pointed at the server
        // again after every start.
        server.start(0);
        StubServer.useAsProxy(server);
        storeSeedUser();
    }

    /**
     * Without arguments the plain getString is used, so a string holding a literal "%" is returned
     * as written instead of being run through the formatter.
     */
    static String string(int id, Object... args) {
        return args.length == 0 ? RuntimeEnvironment.getApplication().getString(id)
                : RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Adds a picture (or an empty file) to the screen's image grid through the image picker. */
    static void addImage(Activity screen, boolean empty) throws IOException {
        // The nanoTime suffix gives each call its own file, so two images added in one test do not
        // overwrite each other.
        File file = new File(screen.getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // With `empty` the stream is closed with nothing written, which leaves a zero-byte
            // .png for testing how the screen handles an unreadable picture.
            if (!empty) {
                Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        allowPermissions();
        ViewGroup grid = screen.findViewById(R.id.goods_image_container);
        // The grid's last child is taken as the cell that opens the picker, so earlier images stay
        // in front of it; the click returns the intent it started.
        Intent picker = click(grid.getChildAt(grid.getChildCount() - 1), R.id.goods_image_item_image);
        ImageItem item = new ImageItem();
        item.path = file.getPath();
        // The picked file is handed back as a one-item list under the picker's result code, just
        // as the image picker would return it to the screen.
        shadowOf(screen).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent()
                .putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<ImageItem>(Collections.singletonList(item))));
        settleAfterToast();
    }

    /** Clicks the view with this id in the row at this position of the screen's list. */
    static Intent clickRow(Activity activity, int position, int id) {
        return click(row(shownList(activity), position), id);
    }

    /** The texts of the list's rows, each row's texts joined by "|". */
    static List<String> rows(Activity activity) {
        // All rows are made to show first, because the loop only reads views the RecyclerView has
        // laid out.
        RecyclerView list = showAllRows(shownList(activity));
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
            // A row with a single text has no "|" and is skipped. For example, "Tea|¥5.00" gives
            // "Tea", and a footer reading just "No more" is left out.
            if (row.contains("|")) {
                names.add(row.substring(0, row.indexOf('|')));
            }
        }
        return names;
    }

    /** The screen's shown list. */
    private static RecyclerView shownList(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static RecyclerView find(View view) {
        // Only a shown list is taken, so a list in a hidden tab or page does not win over the
        // visible one.
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        // The search is depth-first in child order and returns the first shown RecyclerView it
        // meets, or null when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        // Hidden views and empty TextViews add nothing, so invisible labels do not shift the "|"
        // positions that `names` relies on.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
