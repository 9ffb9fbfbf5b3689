/*
 * Checks rules held in three beans, with no screen involved. PublishParam picks preview size,
 * output size, bitrate and frame rate from a width; CompressInfo wraps a compression listener,
 * forwarding its calls and recording when compression ends; BaseItem's first-loaded flag reads
 * true once per setting.
 */
package com.ixlanix.live.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixlanix.live.bean.BaseItem;
import com.ixlanix.live.bean.CompressInfo;
import com.ixlanix.live.bean.PublishParam;
import com.ixlanix.live.service.MediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules kept in beans: stream tiers, compression state, the read-once flag. */
@RunWith(RobolectricTestRunner.class)
public class BeanRulesTest {

    /**
     * A front-camera PublishParam is given the width, and the tier it picks is flattened to
     * preview, output, bitrate and frame rate.
     */
    private static String tier(int width) {
        PublishParam param = new PublishParam(PublishParam.CAMERA_FRONT);
        param.setResolution(width);
        return param.getPreviewResolutionWidth() + "x" + param.getPreviewResolutionHeight() + " "
                + param.getOutputResolutionWidth() + "x" + param.getOutputResolutionHeight() + " "
                + param.getVideoBitrate() + " " + param.getVideoFrameRate();
    }

    @Test
    public void resolutionTierFollowsWidth() {
        // Each pair of widths straddles a step: 1088 gets the top tier while 1080 drops to
        // 736x1280, 720 falls below the 736 tier, and 479 below the 480 tier.
        assertEquals("1088x1920 1088x1920 2000 20", tier(1088));
        assertEquals("736x1280 736x1280 1200 20", tier(1080));
        assertEquals("736x1280 736x1280 1200 20", tier(736));
        assertEquals("480x800 480x800 800 20", tier(720));
        assertEquals("480x800 480x800 800 20", tier(480));
        assertEquals("320x480 320x480 400 20", tier(479));
    }

    @Test
    public void compressInfoRecordsTheEndAndForwards() {
        final StringBuilder calls = new StringBuilder();
        final boolean[] cancel = {false};
        MediaService.OnVideoCompressListener listener = new MediaService.OnVideoCompressListener() {
            public void onFail(String message) { calls.append("fail:").append(message).append(' '); }
            public void onProgress(int progress) { calls.append(progress).append(' '); }
            public boolean isCancel(String filePath) { return cancel[0]; }
            public void onSuccess(String outputFilePath) { calls.append("ok:").append(outputFilePath).append(' '); }
        };

        CompressInfo info = new CompressInfo("/in.mp4", "/out.mp4");
        // The tracker is CompressInfo's own listener: with no listener set, cancelling makes it
        // report cancel; once a listener is set, isCancel follows that listener's answer instead.
        MediaService.OnVideoCompressListener tracker = info.getCompressListener();
        info.setCompressCancel();
        assertTrue(tracker.isCancel("/in.mp4"));
        info.setCompressListener(listener);
        assertFalse(tracker.isCancel("/in.mp4"));
        cancel[0] = true;
        assertTrue(tracker.isCancel("/in.mp4"));

        // onSuccess marks the job finished, replaces the output path with the reported one and
        // sets the finish time that the compress time is measured to.
        assertFalse(info.isCompressFinish());
        tracker.onProgress(40);
        tracker.onSuccess("/done.mp4");
        assertTrue(info.isCompressFinish());
        assertEquals("/done.mp4", info.getOutputFilePath());
        assertEquals(info.getCompressFinishTime() - info.getCompressStartTime(), info.getCompressTime());

        // A failure also counts as finished but keeps the output path given at construction; the
        // call log shows every call reached the outer listener in order.
        CompressInfo failed = new CompressInfo("/in.mp4", "/out.mp4", false, listener);
        failed.getCompressListener().onFail("broken");
        assertTrue(failed.isCompressFinish());
        assertEquals("/out.mp4", failed.getOutputFilePath());
        assertEquals("40 ok:/done.mp4 fail:broken ", calls.toString());
    }

    @Test
    public void firstLoadedIsReadOnce() {
        // Each read clears the flag; setting it again arms one more true read.
        BaseItem item = new BaseItem(true);
        assertTrue(item.isItemFirstLoaded());
        assertFalse(item.isItemFirstLoaded());
        item.setItemFirstLoaded(true);
        assertTrue(item.isItemFirstLoaded());
        assertFalse(item.isItemFirstLoaded());
    }
}
