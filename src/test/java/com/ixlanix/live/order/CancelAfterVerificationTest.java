/*
 * Tests the pick-up code check screen. A code can be typed into the field or read by the camera
 * after the permission grant, and each path opens the result screen. The scan test works out the
 * seed order's code from today's clock. It then uses that code a second time and expects the
 * failure text, because a code can only be spent once. A blank code must be stopped on the screen
 * itself, with a toast and no new screen.
 */
package com.ixlanix.live.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixlanix.live.R;
import com.ixlanix.live.app.CancelAfterVerificationActivity;
import com.ixlanix.live.app.CancelAfterVerificationResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Checking a customer's pick-up code (核销), typed or scanned, and its result screen. */
public class CancelAfterVerificationTest extends OrderScreens {

    /**
     * Reassigned within a test when the result screen's continue button opens a fresh check
     * screen.
     */
    private CancelAfterVerificationActivity screen;

    @Before
    public void openAsTheHomeMenuDoes() {
        storeSeedUser();
        screen = open(CancelAfterVerificationActivity.class, null);
    }

    /**
     * Returns the intent the confirm click started, or null if nothing was started.
     */
    private Intent check(String code) {
        type(screen, R.id.cancel_after_verification_order_number_text, code);
        return click(screen, R.id.cancel_after_verification_confirm_button);
    }

    @Test
    public void aScannedCodeFinishesTheOrderAndTypingItAgainFails() {
        screen.findViewById(R.id.cancel_after_verification_scan_button).performClick();
        // The first scan click starts only the system permission request. The camera opens after
        // the granted result is passed back in the next step.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", settle().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        // the code the customer shows: the number of pick-up order 3003, placed 1500 minutes before the seed started
        String sn = "LV" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(System.currentTimeMillis() - 1500 * 60000L)) + "3003";
        // The scan must both open the result screen and finish the check screen underneath it.
        Activity ok = open(CancelAfterVerificationResultActivity.class, scan(screen, settle(), sn));
        assertTrue(screen.isFinishing());
        assertEquals("核销成功", text(ok, R.id.cancel_after_verification_result_info_text));

        ok.findViewById(R.id.cancel_after_verification_result_continue_button).performClick();
        // Continue leads back to a new check screen. The field is then typed into again, so the
        // same code can be tried a second time.
        screen = open(CancelAfterVerificationActivity.class, settle());
        Activity used = open(CancelAfterVerificationResultActivity.class, check(sn));
        assertEquals("核销失败", text(used, R.id.cancel_after_verification_result_info_text));
        assertEquals("该消费码已使用或订单不可核销", text(used, R.id.cancel_after_verification_result_error_text));
    }

    @Test
    public void anEmptyCodeIsRefusedOnTheSpot() {
        // A code of only a space counts as empty: the click starts no screen and the page stays
        // open with a toast.
        assertEquals(null, check(" "));
        assertTrue(toasts(screen).contains("请输入订单编号"));
        assertFalse(screen.isFinishing());
    }
}
