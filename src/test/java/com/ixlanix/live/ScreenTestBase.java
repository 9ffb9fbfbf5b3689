package com.ixlanix.live;

import android.app.Activity;
import android.content.Intent;

import com.ixlanix.live.bean.UserInfo;
import com.ixlanix.live.launcher.Launcher;
import com.ixlanix.live.stubserver.StubServer;
import com.ixlanix.live.util.ConfigUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

/**
 * Runs the app under Robolectric against the stand-in server, started freshly seeded for each
 * test class. The seed's account 13800000000 / 123456 (uid 1001) is logged in with token
 * seed-token-1001.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ScreenTestBase {

    protected static final int SEED_UID = 1001;
    protected static final String SEED_TOKEN = "seed-token-1001";
    protected static final String SEED_NAME = "林小店";

    protected static StubServer server;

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
}
