/*
 * Runs DBManager against the Robolectric application's database. Each test builds drafts with the
 * draft helper, stores them with addRecord, changes them through the update and delete calls, and
 * reads back through queryRecord(uid). The update and delete calls pick out a draft by uid plus a
 * path or url. setUp opens a new manager before each test, and tearDown closes its database
 * afterwards.
 */
package com.ixlanix.live.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixlanix.live.bean.RecordData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Record drafts: a draft stored for a user loads back whole; uploading and publishing it takes it
 * out of the user's drafts; deleting matches on the url once there is one, else on the path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBManagerTest {

    private DBManager dbManager;

    @Before
    public void setUp() {
        dbManager = new DBManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        dbManager.closeDB();
    }

    @Test
    public void draftRoundTrip() {
        dbManager.addRecord(draft(1001L, 7, "/movies/a.mp4"));
        dbManager.addRecord(draft(1002L, 8, "/movies/b.mp4"));
        // Targets the draft by uid and path. The asserts below show the url landing in cover,
        // while coverImage keeps the local picture path.
        dbManager.updateCoverImageUrl(7, "/movies/a.mp4", "http://media.example/cover/a.png");

        // Only uid 7's drafts come back, so the draft stored under uid 8 is not counted and the
        // size is 1.
        List<RecordData> drafts = dbManager.queryRecord(7);

        assertEquals(1, drafts.size());
        RecordData data = drafts.get(0);
        assertEquals(1001L, data.getId());
        assertEquals(7, data.getUid());
        assertEquals("/movies/a.mp4", data.getPath());
        // url is still the empty string from draft, since only the cover was changed.
        assertEquals("", data.getUrl());
        assertEquals("春季新品", data.getTitle());
        assertEquals(42, data.getLength());
        assertEquals(1280, data.getWidth());
        assertEquals(720, data.getHeigth());
        assertEquals(90, data.getRotation());
        assertEquals(3000, data.getCoverTime());
        assertEquals("/pictures/cover/a.png", data.getCoverImage());
        assertEquals("http://media.example/cover/a.png", data.getCover());
        assertEquals("分享标题", data.getShareTitle());
        assertEquals("分享描述", data.getShareDesc());
        assertEquals("[{\"goods_id\":\"5\",\"time\":1000}]", data.getGoods());
        assertFalse(data.isPublished());
    }

    @Test
    public void publishedDraftLeavesTheDrafts() {
        dbManager.addRecord(draft(1001L, 7, "/movies/a.mp4"));

        dbManager.updateRecordUrl(7, "/movies/a.mp4", "http://media.example/video/a.mp4");
        assertEquals("http://media.example/video/a.mp4", dbManager.queryRecord(7).get(0).getUrl());

        // Publishing picks the draft by its url, so updateRecordUrl has to come first; a published
        // draft no longer shows in queryRecord.
        dbManager.updateRecordIsPublishedTrue(7, "http://media.example/video/a.mp4");
        assertTrue(dbManager.queryRecord(7).isEmpty());
    }

    @Test
    public void deleteMatchesUrlWhenGivenElsePath() {
        dbManager.addRecord(draft(1001L, 7, "/movies/a.mp4"));
        dbManager.addRecord(draft(1002L, 7, "/movies/b.mp4"));
        dbManager.updateRecordUrl(7, "/movies/b.mp4", "http://media.example/video/b.mp4");

        // A url that no draft has deletes nothing, even though the path matches.
        dbManager.deleteRecord(7, "/movies/a.mp4", "http://media.example/video/none.mp4");
        assertEquals(2, dbManager.queryRecord(7).size());

        // An empty url makes the delete match on the path, removing a.mp4.
        dbManager.deleteRecord(7, "/movies/a.mp4", "");
        // With a url given the path is ignored: "/movies/other.mp4" matches nothing, yet b.mp4
        // goes because its url matches.
        dbManager.deleteRecord(7, "/movies/other.mp4", "http://media.example/video/b.mp4");
        assertTrue(dbManager.queryRecord(7).isEmpty());
    }

    /**
     * Every field except id, uid and path is fixed, so the round-trip asserts can compare against
     * constants. url and cover start empty and published starts false, as a new draft would.
     */
    private static RecordData draft(long id, long uid, String path) {
        RecordData data = new RecordData();
        data.setId(id);
        data.setUid(uid);
        data.setPath(path);
        data.setUrl("");
        data.setTitle("春季新品");
        data.setLength(42);
        data.setWidth(1280);
        data.setHeigth(720);
        data.setRotation(90);
        data.setCoverTime(3000);
        data.setCoverImage("/pictures/cover/a.png");
        data.setCover("");
        data.setShareTitle("分享标题");
        data.setShareDesc("分享描述");
        data.setGoods("[{\"goods_id\":\"5\",\"time\":1000}]");
        data.setPublished(false);
        return data;
    }
}
