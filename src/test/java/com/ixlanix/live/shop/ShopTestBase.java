package com.ixlanix.live.shop;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixlanix.live.ScreenTestBase;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** The seed user logged in with the camera and storage allowed; the rows of the screens' lists. */
abstract class ShopTestBase extends ScreenTestBase {

    @Before
    public void logIn() {
        storeSeedUser();
        allowPermissions();
    }

    /** The rows on screen (every row shown) that hold a view with this id. */
    static List<View> rows(RecyclerView list, int id) {
        showAllRows(list);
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
            texts.add(text(row, id));
        }
        return texts;
    }

    static View row(RecyclerView list, int id, String text) {
        for (View row : rows(list, id)) {
            if (text.equals(text(row, id))) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
