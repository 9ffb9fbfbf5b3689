/*
 * Exercises shared view code inside a bare RulesHost activity that is created fresh before each
 * test. It checks the order-detail extra rows built by UserPermissionUtils and the emotion grid
 * wired through EmotionClickManager to an EditText. It also checks where CustomEditText puts the
 * cursor after setText, and that an orientation listener set on an activity is released when that
 * activity is destroyed. Expected texts are built from the app's string resources rather than
 * written out.
 */
package com.ixlanix.live.rules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.helper.EmotionClickManager;
import com.ixlanix.live.util.UserPermissionUtils;
import com.ixlanix.live.view.CustomEditText;
import com.ixlanix.live.widget.EmotionGridViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;

/** Views filled or edited by shared code: order extra rows, emotion clicks, the end cursor, orientation. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

    private RulesHost host;

    @Before
    public void setUp() {
        // Each test gets a new, fully started activity, so views and listeners from one test do
        // not carry over.
        host = RulesHost.start();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void orderExtraRowsShowRoleAccountAndUnits() {
        // The row is inflated against this parent but, as the next check shows, is returned
        // without being attached to it.
        FrameLayout parent = new FrameLayout(host);
        View agency = UserPermissionUtils.inflateOrderDetailAgencyView(host, parent,
                "王小明", "13800000001", "30", "12.50", true);
        assertEquals(null, agency.getParent());
        assertEquals(host.getString(R.string.order_extra_account_text,
                host.getString(R.string.user_permission_agency_text)),
                text(agency, R.id.order_extra_account_hint_text));
        assertEquals("王小明(13800000001)", text(agency, R.id.order_extra_account_text));
        // The proportion gets a percent sign and the commission a yuan sign; the numbers are kept
        // as passed in.
        assertEquals("30%", text(agency, R.id.order_extra_proportion_text));
        assertEquals("¥12.50", text(agency, R.id.order_extra_commission_text));

        // A blank name (a single space) drops the name and the brackets, leaving just the account,
        // and false switches the role label to the supplier text.
        View supplier = UserPermissionUtils.inflateOrderDetailAgencyView(host, parent,
                " ", "13800000001", "5", "1.00", false);
        assertEquals(host.getString(R.string.order_extra_account_text,
                host.getString(R.string.user_permission_agency_supplier_text)),
                text(supplier, R.id.order_extra_account_hint_text));
        assertEquals("13800000001", text(supplier, R.id.order_extra_account_text));

        // The proxy row carries only a commission.
        View proxy = UserPermissionUtils.inflateOrderDetailProxyView(host, parent, "3.00");
        assertEquals("¥3.00", text(proxy, R.id.order_extra_commission_text));
    }

    @Test
    public void emotionCellsInsertAtTheCursorAndTheLastCellDeletes() {
        EditText editText = new EditText(host);
        editText.setText("abcd");
        editText.setSelection(2);
        EmotionClickManager manager = EmotionClickManager.getInstance(host);
        // The grid clicks below edit the field attached here.
        manager.attachToEditText(editText);
        GridView grid = new GridView(host);
        grid.setAdapter(new EmotionGridViewAdapter(host, Arrays.asList("[smile]"), 80));
        grid.setOnItemClickListener(manager.getOnItemClickListener());

        // Clicking cell 0 inserts its text at the cursor, position 2, and moves the cursor past
        // it: 2 + 7 = 9.
        grid.performItemClick(null, 0, 0);
        assertEquals("ab[smile]cd", editText.getText().toString());
        assertEquals(9, editText.getSelectionStart());

        // Position 1 lies past the single emotion. Clicking it removes the one character before
        // the cursor, the ] at index 8, and the cursor moves back to 8.
        grid.performItemClick(null, 1, 1);
        assertEquals("ab[smile]cd".replace("]", ""), editText.getText().toString());
        assertEquals(8, editText.getSelectionStart());
    }

    @Test
    public void customEditTextPutsTheCursorAtTheEndOfNewText() {
        CustomEditText editText = new CustomEditText(host);
        editText.setText("12.5");
        // setText alone moves the cursor to the end of the new text, which is 4 for "12.5".
        assertEquals(4, editText.getSelectionStart());
        editText.setSelection(1);
        // A cursor set earlier at 1 is not kept; both ends of the selection move to the end of
        // "100".
        editText.setText("100");
        assertEquals(3, editText.getSelectionStart());
        assertEquals(3, editText.getSelectionEnd());
    }

    @Test
    public void aContinuousOrientationListenerStopsWithItsScreen() {
        SensorManager sensors = (SensorManager) host.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added to the shadow SensorManager so the listener has a sensor to
        // register with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // A second activity is built so it can be destroyed without touching the host.
        ActivityController<RulesHost> screen = Robolectric.buildActivity(RulesHost.class).setup();
        screen.get().setOrientationChangedListener(orientation -> { });
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // Destroying the screen must unregister the listener; a listener left behind would keep
        // the sensor running after the screen is gone.
        screen.destroy();
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }
}
