package com.ixlanix.live.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.R;
import com.ixlanix.live.ScreenTestBase;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.base.CaptureActivity;
import com.ixlanix.live.bean.MenuItem;
import com.ixlanix.live.bean.OrderListInfo;
import com.ixlanix.live.bean.UserInfo;
import com.ixlanix.live.util.MdUtils;
import com.ixlanix.live.util.QRCodeUtils;
import com.ixlanix.live.view.CustomRecyclerView;
import com.ixlanix.live.widget.OrderListAdapter;
import com.ixlanix.live.widget.adapter.HeaderAndFooterAdapter;
import com.ixlanix.live.widget.dialog.CustomToast;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the order tests do as a user: tap rows, answer dialogs and menus, read toasts. */
abstract class OrderScreens extends ScreenTestBase {

    /** The list of the tab whose fragment loads the given order_status. */
    static RecyclerView list(FragmentActivity screen, int status) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("order_status", -9) == status) {
                return ((CustomRecyclerView) f.getView().findViewById(R.id.order_list_container)).getContainer();
            }
        }
        throw new AssertionError("no tab " + status);
    }

    static List<OrderListInfo.DataItem> orders(FragmentActivity screen, int status) {
        OrderListAdapter adapter = field(list(screen, status).getAdapter(), HeaderAndFooterAdapter.class, "innerAdapter");
        return adapter.getDataSource();
    }

    /** The row of the order in that tab, scrolled into view. */
    static View row(FragmentActivity screen, int status, String orderId) {
        List<OrderListInfo.DataItem> items = orders(screen, status);
        for (int i = 0; i < items.size(); i++) {
            if (orderId.equals(items.get(i).getOrder_id())) {
                list(screen, status).scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                return list(screen, status).findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("order " + orderId + " not in tab " + status);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Presses a button of the dialog on top, then lets the app answer. */
    static Intent answerDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        return settle();
    }

    /** Picks the entry of the bottom menu on top. */
    static Intent pickMenu(int textId) {
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_menu_container);
        int i = 0;
        while (((MenuItem) items.getAdapter().getItem(i)).getItemId() != textId) {
            i++;
        }
        items.performItemClick(null, i, i);
        return settle();
    }

    /** The toast on show and those queued after it. */
    static List<String> toasts(Activity screen) {
        Object toast = field(screen, BaseActivity.class, "customToast");
        List<String> out = new ArrayList<>();
        TextView shown = field(toast, CustomToast.class, "toastMessage");
        if (shown != null) {
            out.add(shown.getText().toString());
        }
        List<CustomToast.Message> queued = field(toast, CustomToast.class, "messageQueue");
        for (int i = 0; queued != null && i < queued.size(); i++) {
            out.add(queued.get(i).getText());
        }
        return out;
    }

    /** Lets the camera screen the host opened see the code, and hands its answer back to the host. */
    static Intent scan(Activity host, Intent scanIntent, String code) {
        CaptureActivity capture = open(CaptureActivity.class, scanIntent);
        ((CaptureFragment) capture.getSupportFragmentManager().findFragmentById(R.id.capture_container))
                .decode(QRCodeUtils.createQRCodeImage(code, 300, 300));
        shadowOf(host).receiveResult(scanIntent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return settle();
    }

    /** Logs in with the seed password as the login screen does. */
    static void loginAs(String phone) {
        final String[] answer = new String[1];
        new IxlanixApi(new Handler(Looper.getMainLooper())).passwordLogin(phone, MdUtils.messageMd5("123456"), "",
                new ApiHttpClientCallBack<String>() {
                    @Override
                    public void onSuccess(String content) {
                        answer[0] = content;
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
        settle();
        AppContext.setUser(BaseActivity.parseObject(answer[0], UserInfo.class).getData());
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
