/*
 * Starts the app from SplashActivity, follows each screen it opens through Launcher.follow, and
 * checks the screen where the chain stops. That screen is the login screen when no user is stored,
 * and the main screen showing the stored user's name after storeSeedUser.
 */
package com.ixlanix.live;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixlanix.live.launcher.Launcher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class StartTest extends ScreenTestBase {

    private static Activity startApp() {
        List<Activity> screens = Launcher.follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // The last screen followed is the one the app rests on.
        return screens.get(screens.size() - 1);
    }

    @Test
    public void withNoStoredUserTheAppEndsOnLogin() {
        assertEquals(LoginActivity.class, startApp().getClass());
    }

    @Test
    public void withAStoredUserTheAppEndsOnMainShowingTheName() {
        storeSeedUser();
        Activity last = startApp();
        assertEquals(MainActivity.class, last.getClass());
        assertEquals(SEED_NAME, ((TextView) last.findViewById(R.id.main_nickname_text)).getText().toString());
    }
}
