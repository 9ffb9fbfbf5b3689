/*
 * Records and picks takes on the recorder screen reached from the main screen's publisher button.
 * Tests press the record, done and picker buttons, advance the main looper with idle so that
 * recorded time passes, and read where the recorder goes next with settle. MediaLibrary answers
 * the media store's queries so the video picker lists the one file a test sets, and each recorded
 * segment is given a track in the shadow media extractor so the merge can read it.
 */
package com.ixlanix.live.record;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixlanix.live.MainActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.app.RecordActivity;
import com.ixlanix.live.app.RecordLinkGoodsActivity;
import com.ixlanix.live.base.VideoPickerActivity;
import com.ixlanix.live.helper.FileDirManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording a take (record, pause, resume, finish) from the main screen, or picking a video. */
public class RecordTest extends MediaScreenBase {

    @Before
    public void setUp() {
        storeSeedUser();
        device();
    }

    /**
     * The publisher button brings up a dialog whose record button yields the intent the recorder
     * is opened with.
     */
    private static RecordActivity openRecorder() {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.publisher_button).performClick();
        return open(RecordActivity.class, clickInDialog(R.id.record_button));
    }

    /**
     * Clicks the control, then advances the main looper by thenWaitMs, which is how recorded time
     * passes in these tests.
     */
    private static void tap(RecordActivity recorder, int id, int thenWaitMs) {
        recorder.findViewById(id).performClick();
        idle(thenWaitMs);
    }

    private static void assertOpensLinkGoods(Intent next) {
        assertEquals(RecordLinkGoodsActivity.class.getName(), className(next));
        assertTrue(new File(next.getStringExtra("file_path")).length() > 0);
    }

    @Test
    public void aTakeCanBeFinishedFromFiveSecondsOnAndGoesOnToLinkGoods() {
        RecordActivity recorder = openRecorder();
        // After 3000 ms of recording the done button is still hidden; 3000 ms more, 6000 ms in
        // all, shows it.
        tap(recorder, R.id.record_switch_button, 3000);
        assertEquals(View.GONE, recorder.findViewById(R.id.record_done_button).getVisibility());
        idle(3000);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.record_done_button).getVisibility());

        tap(recorder, R.id.record_done_button, 0);

        assertOpensLinkGoods(settle());
    }

    @Test
    public void pausedAndResumedSegmentsAreMergedIntoOneFile() throws Exception {
        RecordActivity recorder = openRecorder();
        // Recording runs 3500 ms, pauses for 2500 ms, then resumes for 3500 ms more: 7000 ms in
        // two stretches, hence two segment files in the public movie folder.
        tap(recorder, R.id.record_switch_button, 3500);
        tap(recorder, R.id.record_switch_button, 2500); // pause
        tap(recorder, R.id.record_switch_button, 0); // resume
        tap(recorder, R.id.record_switch_button, 0); // within 2 s of the last press: refused
        assertToast(recorder, recorder.getString(R.string.frequent_operation));
        idle(3500);
        File[] segments = new File(FileDirManager.getPublicMoviePath()).listFiles();
        assertEquals(2, segments.length);
        for (File segment : segments) { // what the camera's encoder put in each segment
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(segment.getPath()),
                    MediaFormat.createVideoFormat("video/avc", 720, 1280), new byte[] {0, 0, 0, 1});
        }

        tap(recorder, R.id.record_done_button, 0);

        // After the merge the recorder goes on to link goods with one non-empty file, and every
        // segment file is gone.
        Intent next = settle();
        assertOpensLinkGoods(next);
        for (File segment : segments) {
            assertFalse(segment.exists());
        }
    }

    /** The phone's media library, holding the one video the test puts in. */
    public static class MediaLibrary extends ContentProvider {
        /**
         * Set by pick before the picker is opened, and read by query.
         */
        static String video;

        /**
         * Any query gets the same single row, the path in video with a duration of 8000, whatever
         * the uri, projection or selection.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION});
            cursor.addRow(new Object[] {video, 8000});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Picks the video at path in the picker the recorder opens; what the recorder opens next. */
    private static Intent pick(RecordActivity recorder, String path) {
        // The path must be in place before the picker queries the library.
        MediaLibrary.video = path;
        recorder.findViewById(R.id.record_picker_button).performClick();
        Intent pickerIntent = settle();
        VideoPickerActivity picker = open(VideoPickerActivity.class, pickerIntent);
        ((AdapterView<?>) ((ViewGroup) picker.findViewById(R.id.video_picker_container)).getChildAt(0)).performItemClick(null, 0, 0);
        // Choosing the item finishes the picker; its result is delivered to the recorder by hand,
        // and settle returns what the recorder starts next, null when it refuses the video.
        assertTrue(picker.isFinishing());
        shadowOf(recorder).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return settle();
    }

    @Test
    public void aPickedVideoMustLastFiveSecondsToFiveMinutesAndStayUnder200MB() throws Exception {
        // Registering MediaLibrary under the media store's authority routes the picker's queries
        // to it.
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
        String tooBig = video("big.mp4", 1024, 60000);
        // The file keeps 60 s of metadata but is stretched to 201 MiB, 210763776 bytes, past the
        // 200 in the size toast.
        try (RandomAccessFile file = new RandomAccessFile(tooBig, "rw")) {
            file.setLength(201L * 1024 * 1024);
        }
        RecordActivity recorder = openRecorder();

        // 4000 ms is under the 5 s minimum and 301000 ms just over five minutes; each refusal
        // leaves the recorder in place with its own toast, while a 60 s, 1024-byte file goes on to
        // link goods.
        assertNull(pick(recorder, video("short.mp4", 1024, 4000)));
        assertToast(recorder, recorder.getString(R.string.record_min_time_hint, 5));
        assertNull(pick(recorder, video("long.mp4", 1024, 301000)));
        assertToast(recorder, recorder.getString(R.string.record_max_time_hint, 5));
        assertNull(pick(recorder, tooBig));
        assertToast(recorder, recorder.getString(R.string.record_max_size_hint, 200));
        assertOpensLinkGoods(pick(recorder, video("fine.mp4", 1024, 60000)));
    }
}
