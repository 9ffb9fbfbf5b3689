/*
 * Tests live shows and their playback history through the main screen's 直播回放 entry. Going live and
 * then closing must add the show to the top of the history list and raise the count. An expired
 * token sends the user to login. A past show plays its HLS stream until it ends, and a show chosen
 * in edit mode can be deleted. Setup stores the seed user, runs `device()`, and points the user's
 * chat page at the stub server.
 */
package com.ixlanix.live.record;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.LoginActivity;
import com.ixlanix.live.MainActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.app.LiveActivity;
import com.ixlanix.live.app.LiveHistoryActivity;
import com.ixlanix.live.app.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Going live, the play list of past shows, playing one back, deleting them. */
public class LiveTest extends MediaScreenBase {

    @Before
    public void setUp() {
        storeSeedUser();
        device();
        // the live room's chat page, as a login hands it over
        AppContext.getUser_2().setIm_url(IxlanixApi.API_SERVICE_HOST + "/mobile/im?uid=" + SEED_UID);
    }

    /** The live history, as the main screen's 直播回放 opens it. */
    private static LiveHistoryActivity history() {
        // The history is reached through the main screen's menu entry, so the intent under test is
        // the one the app itself builds.
        Intent intent = pick(open(MainActivity.class, null), R.string.live_playback_text);
        assertEquals(LiveHistoryActivity.class.getName(), className(intent));
        return open(LiveHistoryActivity.class, intent);
    }

    @Test
    public void aShowSharedAndStartedJoinsThePlayListWhenClosed() {
        // The count is taken before going live, so the test does not depend on how many shows the
        // seed holds.
        int before = rows(history().getListContainer().getContainer());
        LiveActivity live = open(LiveActivity.class, null);
        type(live, R.id.live_name_text, "今晚上新");

        live.findViewById(R.id.live_start_button).performClick(); // shared to WeChat first, then live
        settle();
        // The share button is expected to be visible once the show has started.
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_share_button).getVisibility());
        live.findViewById(R.id.live_close_button).performClick();
        // Closing asks for confirmation first, and the show is only listed after the positive
        // choice.
        clickInDialog(R.id.dialog_positive_button);

        assertTrue(live.isFinishing());
        LiveHistoryActivity history = history();
        RecyclerView list = history.getListContainer().getContainer();
        assertEquals(before + 1, rows(list));
        assertEquals(history.getString(R.string.live_history_count_text, before + 1), text(history, R.id.live_history_count_text));
        // The new show is expected at row 0, ahead of older ones.
        assertEquals("今晚上新", text(row(list, 0), R.id.live_history_item_title));
    }

    @Test
    public void goingLiveWithAnExpiredTokenLogsOut() {
        AppContext.getUser_2().setTokenkey("expired-token");
        LiveActivity live = open(LiveActivity.class, null);
        live.findViewById(R.id.choose_share_weixin_button).performClick(); // no sharing: straight on

        live.findViewById(R.id.live_start_button).performClick();

        // The start click is what fails here: with the expired token, the next screen started is
        // login.
        assertEquals(LoginActivity.class.getName(), className(settle()));
    }

    @Test
    public void aPastShowIsPlayedBackUntilItEnds() throws Exception {
        LiveHistoryActivity history = history();
        row(history.getListContainer().getContainer(), 0).performClick();
        Intent next = settle();
        String url = next.getStringExtra("play_url");
        // Playback gets an HLS (.m3u8) address from the history row.
        assertTrue(url.endsWith(".m3u8"));
        // The shadow player is told this source lasts 4000 ms, which is the "/00:00:04" total
        // shown below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(4000, 0));

        PlayerActivity player = open(PlayerActivity.class, next);

        assertEquals("/00:00:04", text(player, R.id.player_total_time));
        assertToast(player, player.getString(R.string.video_completion_message));
        // The screen closes after the completion message, so the looper is run up to five times
        // instead of an unbounded wait.
        for (int i = 0; i < 5 && !player.isFinishing(); i++) {
            settle(); // the screen closes once the message has been shown
        }
        assertTrue(player.isFinishing());
    }

    @Test
    public void showsChosenInEditModeAreDeleted() {
        LiveHistoryActivity history = history();
        RecyclerView list = history.getListContainer().getContainer();
        int before = rows(list);
        // A long click enters edit mode with that row chosen, which turns on the delete button.
        row(list, 0).performLongClick();
        assertTrue(history.findViewById(R.id.live_history_delete_button).isEnabled());

        history.findViewById(R.id.live_history_delete_button).performClick();
        settle();

        // One show fewer in both the list and the count text.
        assertEquals(before - 1, rows(list));
        assertEquals(history.getString(R.string.live_history_count_text, before - 1), text(history, R.id.live_history_count_text));
    }
}
