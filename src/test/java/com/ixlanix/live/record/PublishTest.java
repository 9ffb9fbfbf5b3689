/*
 * Drives the publishing screens end to end: a take's goods are linked and marked against the seek
 * bar, a title and cover are set, and the record is published, kept as a draft, shared, deleted or
 * edited from the history. Screens are opened one at a time with open. The intent a screen starts,
 * read with settle, is used to open the next screen, and where a screen waits for a result the
 * test hands it back with receiveResult. Tests that need a video create it under their own file
 * name.
 */
package com.ixlanix.live.record;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.ixlanix.live.MainActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.app.RecordCoverImagePickerActivity;
import com.ixlanix.live.app.RecordDraftsActivity;
import com.ixlanix.live.app.RecordEditActivity;
import com.ixlanix.live.app.RecordEditInfoActivity;
import com.ixlanix.live.app.RecordGoodsListActivity;
import com.ixlanix.live.app.RecordGoodsSettingsActivity;
import com.ixlanix.live.app.RecordHistoryActivity;
import com.ixlanix.live.app.RecordLinkGoodsActivity;
import com.ixlanix.live.app.RecordMarkActivity;
import com.ixlanix.live.app.RecordPublishActivity;
import com.ixlanix.live.bean.RecordData;
import com.ixlanix.live.db.DBManager;
import com.ixlanix.live.fragment.RecordLinkGoodsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A take published (linked goods, marks, cover, upload, drafts), then shared, deleted, edited. */
public class PublishTest extends MediaScreenBase {

    /**
     * Runs before each test: the seed user is stored and the device permissions are granted, so
     * every screen below opens with that account and camera, microphone and storage allowed.
     */
    @Before
    public void setUp() {
        storeSeedUser();
        device();
    }

    /**
     * The link-goods screen holds its lists in RecordLinkGoodsFragment tabs, so this returns the
     * list of the first visible one, which is the list a user would tap. With no visible tab the
     * test fails here with an AssertionError instead of going on with null.
     */
    private static RecyclerView shownGoods(RecordLinkGoodsActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecordLinkGoodsFragment && f.isVisible()) {
                return list(f.getView(), R.id.record_link_goods_container);
            }
        }
        throw new AssertionError("no goods tab shown");
    }

    /** The main screen, asked to go on to the screen named. */
    /**
     * CLEAR_TOP onto the manifest's launch mode hands the intent to the main screen under the
     * publishing screens, which goes on to the screen named.
     */
    private static void assertGoesOnTo(Class<?> screen, Intent next) {
        assertEquals(MainActivity.class.getName(), className(next));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, next.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0).launchMode);
        // A main screen is built here and the intent handed to it with newIntent, as the system
        // does for a singleTop activity under CLEAR_TOP; whatever it starts next, read by settle,
        // must be the named screen.
        Robolectric.buildActivity(MainActivity.class).setup().newIntent(next);
        assertEquals(screen.getName(), className(settle()));
    }

    /**
     * An empty title leaves the field blank, which the publish check refuses.
     */
    private static RecordPublishActivity publishScreen(String video, String title) {
        RecordPublishActivity publish = open(RecordPublishActivity.class, new Intent().putExtra("file_path", video));
        type(publish, R.id.record_title_text, title);
        return publish;
    }

    /**
     * Each call opens a new drafts screen, so its list shows the drafts stored at that moment
     * rather than reusing a list already on screen.
     */
    private static RecyclerView drafts() {
        return open(RecordDraftsActivity.class, null).getListContainer().getContainer();
    }

    /** The goods screen of a new 8 s take, its first two goods chosen. */
    private static RecordLinkGoodsActivity twoGoodsLinked(String take) {
        // The take is a fresh 2048-byte, 8000 ms file under the caller's name, so tests do not
        // share a file; the clicks choose the first and second rows of the visible goods tab.
        RecordLinkGoodsActivity link = open(RecordLinkGoodsActivity.class,
                new Intent().putExtra("file_path", video(take, 2048, 8000)));
        click(row(shownGoods(link), 0), R.id.record_link_goods_item);
        click(row(shownGoods(link), 1), R.id.record_link_goods_item);
        return link;
    }

    @Test
    public void aTakeIsPublishedWithItsLinkedGoods() {
        RecordLinkGoodsActivity link = twoGoodsLinked("take.mp4");
        assertEquals("已选 2/6", text(link, R.id.record_link_goods_count_text));
        link.findViewById(R.id.record_link_goods_confirm_button).performClick();
        // Confirming starts the marks screen, which is opened with that same intent so whatever
        // the link screen put in it reaches the marks screen; its right title-bar button goes on
        // without placing marks.
        RecordGoodsSettingsActivity marks = open(RecordGoodsSettingsActivity.class, settle());
        marks.findViewById(R.id.title_bar_right_button).performClick();
        RecordPublishActivity publish = open(RecordPublishActivity.class, settle());
        type(publish, R.id.record_title_text, "新款试穿");

        publish.findViewById(R.id.title_bar_right_button).performClick();

        Intent next = settle();
        assertGoesOnTo(RecordHistoryActivity.class, next);
        assertEquals("新款试穿", title(records(open(RecordHistoryActivity.class, null)), 0));
        // The new record's id is read from the JSON string extra start_activity_extra under
        // data.id, and its edit screen must list both linked goods.
        int id = JSON.parseObject(next.getStringExtra("start_activity_extra")).getJSONObject("data").getIntValue("id");
        assertEquals(2, rows(linkedGoods(open(RecordEditActivity.class, new Intent().putExtra("record_id", id)))));
    }

    /** Taps the screen in the middle of the view, as a finger does. */
    private static void tap(View view) {
        // The view's window position plus half its size gives the centre, and a down then an up
        // are sent there to the root view, so the window's own hit testing picks the view at that
        // point instead of the view's click being called directly. Example: a 40x40 dot at (200,
        // 300) receives both events at (220, 320).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        settle();
    }

    /** Where the mark's dot starts along the marks' bar, in pixels from the bar's start. */
    private static int placeOnBar(View mark, View bar) {
        // Both positions are screen coordinates, so their difference less the bar's left padding
        // is the dot's offset along the track; a dot at x 250 on a bar at x 40 with 10 px padding
        // sits 200 px in.
        int[] dotAt = new int[2];
        int[] barAt = new int[2];
        mark.findViewById(R.id.record_goods_mark_background).getLocationOnScreen(dotAt);
        bar.getLocationOnScreen(barAt);
        return dotAt[0] - barAt[0] - bar.getPaddingLeft();
    }

    @Test
    public void eachGoodsMarkSitsAtItsTimeAndATapSeeksToIt() {
        RecordLinkGoodsActivity link = twoGoodsLinked("dots.mp4");
        link.findViewById(R.id.record_link_goods_confirm_button).performClick();
        RecordGoodsSettingsActivity settings = open(RecordGoodsSettingsActivity.class, settle());
        SeekBar seekBar = settings.findViewById(R.id.record_seekbar);
        RecyclerView goods = list(settings, R.id.record_goods_container);
        // The first good is marked at 2000 ms and the second at 6000 ms of the 8000 ms take, by
        // moving the seek bar before tapping each goods row.
        seekBar.setProgress(2000);
        click(row(goods, 0), R.id.record_goods_settings_item);
        seekBar.setProgress(6000);
        click(row(goods, 1), R.id.record_goods_settings_item); // marked now, so its dot is the checked one
        ViewGroup bar = settings.findViewById(R.id.record_mark_container);
        View first = bar.getChildAt(0);
        View second = bar.getChildAt(1);

        // An unchecked dot sits at width times time over length: on an 800 px bar, 2000 of 8000 ms
        // gives 200 px. Multiplying first leaves integer rounding to the final division.
        assertEquals(seekBar.getWidth() * 2000 / 8000, placeOnBar(first, bar));
        // The checked second dot's place is not asserted yet, only that it comes after the first;
        // it is measured once it is no longer the checked one.
        assertTrue(placeOnBar(first, bar) < placeOnBar(second, bar));
        tap(first);
        assertEquals(2000, seekBar.getProgress());
        assertEquals(seekBar.getWidth() * 6000 / 8000, placeOnBar(second, bar)); // no longer the checked one
        tap(second);
        assertEquals(6000, seekBar.getProgress());
    }

    @Test
    public void aRecordIsNotPublishedWithoutATitle() throws Exception {
        RecordPublishActivity publish = publishScreen(video("untitled.mp4", 2048, 8000), "");

        publish.findViewById(R.id.title_bar_right_button).performClick();

        // Nothing is started when the title is blank; the empty-title toast is shown instead.
        assertNull(settle());
        assertToast(publish, publish.getString(R.string.record_title_empty_hint));
    }

    @Test
    public void theCoverIsTheFrameChosenInTheVideo() {
        RecordPublishActivity publish = publishScreen(video("cover.mp4", 2048, 8000), "");
        publish.findViewById(R.id.record_edit_cover_image_button).performClick();
        // The picker opened from the menu's from-video entry has its seek bar moved to 3000 ms,
        // and settle lets it act on that position before confirming.
        RecordCoverImagePickerActivity picker = open(RecordCoverImagePickerActivity.class, pickMenu(R.string.image_picker_from_video_text));
        ((SeekBar) picker.findViewById(R.id.record_seekbar)).setProgress(3000);
        settle();

        picker.findViewById(R.id.title_bar_right_button).performClick();

        // The picker's result carries the chosen time under cover_image_position and the path of a
        // cover file that must hold bytes.
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(3000, result.getIntExtra("cover_image_position", 0));
        assertTrue(new File(result.getStringExtra("cover_image_path")).length() > 0);
    }

    @Test
    public void aFailedUploadIsKeptAsADraftThatCanBeDeleted() {
        RecordPublishActivity publish = publishScreen(video("empty.mp4", 0, 8000), "没传上去"); // the storage refuses empty files
        publish.findViewById(R.id.title_bar_right_button).performClick();
        // settle lets the failed upload bring up its dialog before its negative button is pressed.
        settle();
        assertGoesOnTo(RecordDraftsActivity.class, clickInDialog(R.id.dialog_negative_button)); // 存草稿
        RecyclerView drafts = drafts();
        assertEquals(1, rows(drafts));

        // The row's operate button opens a menu; choosing delete asks for confirmation, which the
        // positive button gives.
        click(row(drafts, 0), R.id.record_history_item_operate_button);
        pickMenu(R.string.base_delete_text);
        clickInDialog(R.id.dialog_positive_button);

        // The open list shrinks at once, and a newly opened drafts screen is empty too, so the
        // deletion reached storage and not only the adapter.
        assertEquals(0, rows(drafts));
        assertEquals(0, rows(drafts()));
    }

    @Test
    public void aDraftIsPublishedFromTheDrafts() throws Exception {
        // A real PNG is written so the draft's cover path points at a readable image.
        File cover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "draft.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The draft belongs to the seed user and points at an 8000 ms video and that cover;
        // DBManager stores it and is closed before the drafts screen reads it.
        RecordData draft = new RecordData(); // kept by an earlier session
        draft.setId(1L);
        draft.setUid(SEED_UID);
        draft.setPath(video("draft.mp4", 2048, 8000));
        draft.setTitle("草稿里的视频");
        draft.setLength(8);
        draft.setCoverImage(cover.getPath());
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        db.addRecord(draft);
        db.closeDB();
        click(row(drafts(), 0), R.id.record_history_item_operate_button);

        // The draft's publish entry leads through the main screen to the history; afterwards the
        // record is listed first there and no draft remains.
        assertGoesOnTo(RecordHistoryActivity.class, pickMenu(R.string.base_publish_text));

        assertEquals("草稿里的视频", title(records(open(RecordHistoryActivity.class, null)), 0));
        assertEquals(0, rows(drafts()));
    }

    @Test
    public void goodsMarkedInTheVideoGoWithItToPublishing() throws Exception {
        RecordMarkActivity marks = open(RecordMarkActivity.class, new Intent().putExtra("file_path", video("marked.mp4", 2048, 8000)));
        // The marks screen opens the goods list for a result; confirming with nothing chosen only
        // shows a toast.
        marks.findViewById(R.id.record_goods_button).performClick();
        Intent pickIntent = settle();
        RecordGoodsListActivity goods = open(RecordGoodsListActivity.class, pickIntent);
        goods.findViewById(R.id.record_goods_confirm_button).performClick();
        assertToast(goods, goods.getString(R.string.goods_list_no_selected));
        click(row(goods.getListContainer().getContainer(), 0), R.id.record_goods_list_item);
        goods.findViewById(R.id.record_goods_confirm_button).performClick();
        // The two screens were built separately, so the goods list's result is delivered to the
        // marks screen by hand.
        shadowOf(marks).receiveResult(pickIntent, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
        assertEquals(marks.getString(R.string.record_goods_title, "1"), text(marks, R.id.record_goods_title));

        marks.findViewById(R.id.title_bar_right_button).performClick();

        // Going on starts the publishing screen, with the one marked good in the JSON array
        // goods_list_json.
        Intent next = settle();
        assertEquals(RecordPublishActivity.class.getName(), className(next));
        assertEquals(1, JSON.parseArray(next.getStringExtra("goods_list_json")).size());
    }

    private static RecyclerView records(RecordHistoryActivity history) {
        return history.getListContainer().getContainer();
    }

    private static String title(RecyclerView list, int index) {
        return text(row(list, index), R.id.record_history_item_title);
    }

    /** Opens the share sheet of the first record. */
    private static RecordHistoryActivity shareSheetOfFirst() {
        // Clicking the first history row brings up its share sheet as a dialog; the history screen
        // is returned so its list and toasts can be read.
        RecordHistoryActivity history = open(RecordHistoryActivity.class, null);
        click(row(records(history), 0), R.id.record_history_item);
        return history;
    }

    private static RecyclerView linkedGoods(RecordEditActivity edit) {
        return list(edit, R.id.record_link_goods_container);
    }

    @Test
    public void aRecordIsSharedAndDeletedFromItsShareSheet() throws Exception {
        RecordHistoryActivity history = shareSheetOfFirst();
        clickInDialog(R.id.share_weixin_button);
        assertToast(history, history.getString(R.string.share_success));
        // The row count and first title are kept before the sheet is opened again and delete is
        // confirmed.
        int before = rows(records(history));
        String deleted = title(records(history), 0);

        click(row(records(history), 0), R.id.record_history_item);
        clickInDialog(R.id.share_custom2_button); // 删除
        clickInDialog(R.id.dialog_positive_button);

        // One row fewer and a different first title show the first record was the one removed.
        assertEquals(before - 1, rows(records(history)));
        assertFalse(deleted.equals(title(records(history), 0)));
    }

    @Test
    public void anEditedTitleAndDescriptionAreSaved() {
        RecordHistoryActivity history = shareSheetOfFirst();
        Intent editIntent = clickInDialog(R.id.share_custom1_button); // 编辑
        // The edit screen opens from the sheet's edit button, then the info screen from it; the
        // typed title and description are saved and the info result handed back to the edit
        // screen.
        RecordEditActivity edit = open(RecordEditActivity.class, editIntent);
        edit.findViewById(R.id.record_info_edit_button).performClick();
        Intent infoIntent = settle();
        RecordEditInfoActivity info = open(RecordEditInfoActivity.class, infoIntent);
        type(info, R.id.record_title_text, "改过的标题");
        type(info, R.id.record_share_desc_text, "改过的描述");
        info.findViewById(R.id.title_bar_right_button).performClick();
        shadowOf(edit).receiveResult(infoIntent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());

        edit.findViewById(R.id.title_bar_right_button).performClick();
        settle();

        // Saving finishes the edit screen; its result code is passed to the history with no data,
        // after which the first history row shows the new title.
        assertTrue(edit.isFinishing());
        shadowOf(history).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        settle();
        assertEquals("改过的标题", title(records(history), 0));
        // The record id comes from the edit intent, and the record fetched through the API with
        // the seed token must carry the new title as share_title.
        int id = editIntent.getIntExtra("record_id", 0);
        assertEquals("改过的标题", answer(callBack -> edit.getIxlanixApi().getRecordInfo(SEED_TOKEN, id, callBack))
                .getString("share_title")); // shared under its title
    }

    @Test
    public void linkedGoodsAreChangedFromTheEditScreen() {
        RecordEditActivity edit = open(RecordEditActivity.class, new Intent().putExtra("record_id", 6001));
        assertEquals(2, rows(linkedGoods(edit)));
        edit.findViewById(R.id.record_link_goods_edit_button).performClick();
        Intent linkIntent = settle();
        RecordLinkGoodsActivity link = open(RecordLinkGoodsActivity.class, linkIntent);
        RecyclerView goods = shownGoods(link);
        // Indices of checked rows are collected; the record's two goods come checked.
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < rows(goods); i++) {
            if (((CheckBox) row(goods, i).findViewById(R.id.record_link_goods_item_check_box)).isChecked()) {
                checked.add(i);
            }
        }
        assertEquals(2, checked.size()); // the record's goods come checked
        // Unchecking the first of them leaves one chosen, which the link screen's result reports
        // before it is handed back to the edit screen.
        click(row(goods, checked.get(0)), R.id.record_link_goods_item);
        link.findViewById(R.id.record_link_goods_confirm_button).performClick();
        assertEquals(1, JSON.parseArray(shadowOf(link).getResultIntent().getStringExtra("goods_list_json")).size());
        shadowOf(edit).receiveResult(linkIntent, shadowOf(link).getResultCode(), shadowOf(link).getResultIntent());

        edit.findViewById(R.id.title_bar_right_button).performClick();
        settle();

        // Saving finishes the edit screen, and reopening record 6001 lists one good, so the change
        // was stored.
        assertTrue(edit.isFinishing());
        assertEquals(1, rows(linkedGoods(open(RecordEditActivity.class, new Intent().putExtra("record_id", 6001)))));
    }
}
