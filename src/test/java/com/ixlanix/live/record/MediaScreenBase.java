package com.ixlanix.live.record;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.ScreenTestBase;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.widget.adapter.HeaderAndFooterAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part for the record and live screens, and reading what they show. The screens are
 * instrumented so that their System.currentTimeMillis follows the looper's clock.
 */
@Config(instrumentedPackages = "com.ixlanix.live.app")
public abstract class MediaScreenBase extends ScreenTestBase {

    /** A phone with a back and a front camera, camera, microphone and storage granted. */
    static void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int face = 0; face < 2; face++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = face;
            ShadowCamera.addCameraInfo(face, info);
        }
    }

    /** A video file of that many bytes that the media framework reads as 720x1280, durationMs long. */
    static String video(String name, int bytes, int durationMs) {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        Bitmap frame = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
        for (long ms = 0; ms <= durationMs; ms += 100) {
            ShadowMediaMetadataRetriever.addFrame(path, ms * 1000, frame);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return path;
    }

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits up to 10 s for the screen's toast queue (timed in real time) to show the message. */
    static void assertToast(Activity activity, String expected) throws Exception {
        Field queue = BaseActivity.class.getDeclaredField("customToast");
        queue.setAccessible(true);
        Object toast = queue.get(activity);
        Field message = toast.getClass().getDeclaredField("toastMessage");
        message.setAccessible(true);
        String shown = null;
        for (int i = 0; i < 100 && !expected.equals(shown); i++) {
            Thread.sleep(i == 0 ? 0 : 100);
            idle(i == 0 ? 0 : 100);
            shown = message.get(toast) == null ? null : ((TextView) message.get(toast)).getText().toString();
        }
        assertEquals(expected, shown);
    }

    /** Taps the view with this id in the dialog on top; the screen then started, if any. */
    static Intent tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return settle();
    }

    /** Picks a row of the bottom menu on top; the screen then started, if any. */
    static Intent pickInMenu(int row) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_menu_container);
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        return settle();
    }

    /** Rows of a list, its footer not counted. */
    static int rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        int footers = adapter instanceof HeaderAndFooterAdapter ? ((HeaderAndFooterAdapter) adapter).getFooterViewsCount() : 0;
        return adapter == null ? 0 : adapter.getItemCount() - footers;
    }

    /** The row at index, the list laid out on a tall screen. */
    static View row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.getChildAt(index);
    }

    static void tapRow(RecyclerView list, int index, int viewId) {
        row(list, index).findViewById(viewId).performClick();
    }
}
