/*
 * Restarts this class's server from a copy of the seed with app_code 2, so the check at start-up
 * finds a newer version. The test then drives the update: the dialog offered on the main screen,
 * the download it queues, and the install screen that opens when the download completes.
 */
package com.ixlanix.live.account;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.ixlanix.live.MainActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.ScreenTestBase;
import com.ixlanix.live.SplashActivity;
import com.ixlanix.live.launcher.Launcher;
import com.ixlanix.live.stubserver.StubServer;
import com.ixlanix.live.util.ApkUpdateUtils;
import com.ixlanix.live.util.ConfigUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The update check at the start, against a server that has published a newer version. */
public class AppUpdateTest extends ScreenTestBase {

    /** The server has published version 2 of the app; this build is version 1. */
    @BeforeClass
    public static void publishANewVersion() throws IOException {
        // OrderedField keeps the seed's key order when the JSON is written back out.
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8), Feature.OrderedField);
        seed.getJSONObject("app").put("app_code", 2);
        File file = File.createTempFile("seed-app-2-", ".json");
        // The copy is removed when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toJSONString().getBytes(StandardCharsets.UTF_8));
        // JUnit runs the superclass @BeforeClass first, so the server started there is stopped and
        // replaced by one built from the modified seed. The proxy is then pointed at the new
        // server.
        server.stop();
        server = new StubServer(file);
        server.start(0);
        StubServer.useAsProxy(server);
    }

    @Test
    public void updatingDownloadsTheServersApkAndOpensItsInstall() {
        // The device's download manager, and the user's permissions (storage among them) granted.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        downloads.applicationInfo = new ApplicationInfo();
        downloads.applicationInfo.packageName = downloads.packageName;
        // Registers a package under the download provider's name in Robolectric's package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
        allowPermissions();

        storeSeedUser();
        List<Activity> screens = Launcher.follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Activity main = screens.get(screens.size() - 1);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(main.getString(R.string.update_app_title), dialogText(R.id.dialog_title));
        // The negative button is the one that starts the download, as the toast asserted next
        // checks.
        clickInDialog(R.id.dialog_negative_button);
        assertToast(main, main.getString(R.string.start_download_text));
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // Uses the download id the app stored to find the request it queued with the download
        // manager.
        long id = ConfigUtils.loadDownloadId(main);
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals("http://media.example/app/live-release.apk", shadowOf(request).getUri().toString());

        // The device finishes the download: the install screen opens for this download's file.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // settle returns the intent of the screen the app started in response.
        Intent install = settle();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(ApkUpdateUtils.APK_MIME_TYPE, install.getType());
    }
}
