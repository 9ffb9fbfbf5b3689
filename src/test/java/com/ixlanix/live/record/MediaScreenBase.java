package com.ixlanix.live.record;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ixlanix.live.ScreenTestBase;
import com.ixlanix.live.widget.adapter.HeaderAndFooterAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part for the record and live screens: permissions, videos and the clock (the
 * cameras are the launcher's). The screens are instrumented so that their System.currentTimeMillis
 * follows the looper's clock.
 */
@Config(instrumentedPackages = "com.ixlanix.live.app")
public abstract class MediaScreenBase extends ScreenTestBase {

    /** Camera, microphone and storage granted on the launcher's phone. */
    static void device() {
        allowPermissions();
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

    /** Rows of a list, its footer not counted. */
    static int rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        int footers = adapter instanceof HeaderAndFooterAdapter ? ((HeaderAndFooterAdapter) adapter).getFooterViewsCount() : 0;
        return adapter == null ? 0 : adapter.getItemCount() - footers;
    }
}
