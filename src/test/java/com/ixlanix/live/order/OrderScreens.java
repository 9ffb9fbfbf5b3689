/*
 * Helpers for order screens with fragment tabs. A tab is found by the "order_status" argument of
 * its fragment, and its orders are read from the adapter inside the header/footer wrapper. A row
 * is found by order id, scrolled into view and bound before it is returned. The camera helper
 * opens the capture screen from the host's intent, decodes a QR image of the code and passes its
 * result back to the host.
 */
package com.ixlanix.live.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixlanix.live.R;
import com.ixlanix.live.ScreenTestBase;
import com.ixlanix.live.base.CaptureActivity;
import com.ixlanix.live.bean.OrderListInfo;
import com.ixlanix.live.util.QRCodeUtils;
import com.ixlanix.live.widget.OrderListAdapter;
import com.ixlanix.live.widget.adapter.HeaderAndFooterAdapter;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import java.lang.reflect.Field;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The order lists' tabs and rows, and the camera's scan of a code. */
abstract class OrderScreens extends ScreenTestBase {

    /** The list of the tab whose fragment loads the given order_status. */
    static RecyclerView tabList(FragmentActivity screen, int status) {
        // A fragment without arguments, or without "order_status", reads as -9. So it matches no
        // real status, and the error below is thrown when no tab fits.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("order_status", -9) == status) {
                return list(f.getView(), R.id.order_list_container);
            }
        }
        throw new AssertionError("no tab " + status);
    }

    static List<OrderListInfo.DataItem> orders(FragmentActivity screen, int status) {
        // The order list adapter is wrapped for its header and footer, so its data is read through
        // the wrapper's private "innerAdapter" field.
        OrderListAdapter adapter = field(tabList(screen, status).getAdapter(), HeaderAndFooterAdapter.class, "innerAdapter");
        return adapter.getDataSource();
    }

    /** The row of the order in that tab, scrolled into view. */
    static View row(FragmentActivity screen, int status, String orderId) {
        List<OrderListInfo.DataItem> items = orders(screen, status);
        for (int i = 0; i < items.size(); i++) {
            if (orderId.equals(items.get(i).getOrder_id())) {
                // Scrolling alone does not bind the row, so the main looper is run idle first.
                // Without that, findViewHolderForAdapterPosition could return null for a row off
                // screen.
                tabList(screen, status).scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                // The list is looked up again rather than kept, in case the tab's view changed
                // while the looper ran.
                return tabList(screen, status).findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("order " + orderId + " not in tab " + status);
    }

    /** Lets the camera screen the host opened see the code, and hands its answer back to the host. */
    static Intent scan(Activity host, Intent scanIntent, String code) {
        // The QR image is built from the given text at 300×300 and given to the capture fragment
        // as if the camera saw it.
        CaptureActivity capture = open(CaptureActivity.class, scanIntent);
        ((CaptureFragment) capture.getSupportFragmentManager().findFragmentById(R.id.capture_container))
                .decode(QRCodeUtils.createQRCodeImage(code, 300, 300));
        // Both the result code and the data the capture screen set are passed back under the
        // host's original scan intent.
        shadowOf(host).receiveResult(scanIntent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // Returns whatever the host started in answer to the scan result.
        return settle();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object target, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
