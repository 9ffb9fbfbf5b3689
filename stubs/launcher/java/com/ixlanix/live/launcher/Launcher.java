package com.ixlanix.live.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.ixlanix.live.SplashActivity;
import com.ixlanix.live.stubserver.StubServer;
import com.velvilia.chunk.live.camera.CameraEngine;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part, for running the app here: starts the stand-in server (stubs/server), boots
 * the app under Robolectric from its manifest (AppContext, then SplashActivity), follows each
 * activity it starts until one waits for input, prints each screen's class and saves a PNG of it
 * under target/screens.
 *
 * <p>Run: {@code mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /** A screen waits for input when it starts nothing within this long (the app's clock). */
    private static final Duration QUIET = Duration.ofSeconds(10);
    private static final Duration STEP = Duration.ofMillis(100);
    /** How long settle waits at most, in real time. */
    private static final Duration REAL_LIMIT = Duration.ofSeconds(30);

    private static StubServer server;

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

    @Test
    public void start() {
        follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /**
     * Starts the screen of the intent, then each screen it opens in turn, until one opens none.
     *
     * @return the screens in the order they were shown
     */
    public static List<Activity> follow(Intent intent) {
        List<Activity> screens = new ArrayList<>();
        while (intent != null && intent.getComponent() != null) {
            Activity activity = start(intent);
            screens.add(activity);
            intent = settle();
            System.out.println("screen " + screens.size() + ": " + activity.getClass().getName());
            save(activity, screens.size());
        }
        return screens;
    }

    /** Creates, starts and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        installProviders();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Application providersInstalledFor;

    /**
     * Creates the content providers of the manifest (Picasso's among them) once per application,
     * as a device does when the app starts; Robolectric leaves that to the test. The device is a
     * phone with a back and a front camera, where Robolectric's default device has none.
     */
    @SuppressWarnings("unchecked")
    private static void installProviders() {
        Application app = RuntimeEnvironment.getApplication();
        if (providersInstalledFor == app) {
            return;
        }
        providersInstalledFor = app;
        for (int face : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = face;
            ShadowCamera.addCameraInfo(face, info);
        }
        // Each boot is a new process on a device, with no camera open and the camera holder as its
        // class sets it; this JVM keeps both from the boot before.
        CameraEngine.releaseCamera();
        CameraEngine.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the main looper and the app's own threads run, moving the clock on, until an activity is
     * started or nothing is for {@link #QUIET}. The clock stands still while one of the app's
     * requests is under way, as a request takes next to no time on a device's clock here.
     *
     * @return the intent of the next activity, or null
     */
    public static Intent settle() {
        long deadline = System.currentTimeMillis() + REAL_LIMIT.toMillis();
        Duration waited = Duration.ZERO;
        while (waited.compareTo(QUIET) < 0 && System.currentTimeMillis() < deadline) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
            if (requestUnderWay()) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(STEP);
                waited = waited.plus(STEP);
            }
        }
        return null;
    }

    /** OkHttp names the thread of an asynchronous call after its URL while the call runs. */
    private static boolean requestUnderWay() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Saves what the activity's window shows as target/screens/N-Class.png. */
    private static void save(Activity activity, int index) {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, index + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("  saved " + file);
    }
}
