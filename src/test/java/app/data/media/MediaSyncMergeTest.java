/*
 * Feeds a page of cloud records to MediaSyncCallback and checks how it changes the local records,
 * the in-memory list, the progress report and the sync state. setUp points the API at a local
 * BackendServer, resets the singletons, signs in user u1 and stores three local records whose
 * order ids the page then refers to. The list manager is loaded from those records and put in the
 * InitNet state, as during an initial network sync. The page helper builds a BasePageRes from JSON
 * with the given page count and an update time of "t" plus that count.
 */
package app.data.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.config.ApiConfig;
import app.config2.SpHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvafen.android.entity.response.CloudMediaInfo;
import com.ralvafen.base.http.base.BasePageRes;
import com.ralvafen.dao.bean.MediaInfo;
import com.ralvafen.dao.bean.UserInfo;
import com.ralvafen.stub.server.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How one page of the cloud list is merged into the local records and the in-memory list.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSyncMergeTest {

    private BackendServer server;
    private UserInfo user;
    private MediaListManager manager;
    private final List<int[]> progress = new ArrayList<>();

    private static MediaInfo local(String fileId, String orderId, String state) {
        MediaInfo info = new MediaInfo();
        info.setFileId(fileId);
        info.setOrderId(orderId);
        info.setOrderState(state);
        info.setUserId("u1");
        info.setOrigin(1);
        return info;
    }

    private static BasePageRes<CloudMediaInfo> page(int pageCount, String items) {
        // For example, page(0, …) gives pageCount 0 and currentUpdateTime "t0".
        String json = "{\"pageCount\":" + pageCount + ",\"currentUpdateTime\":\"t" + pageCount + "\",\"data\":[" + items + "]}";
        return new Gson().fromJson(json, new TypeToken<BasePageRes<CloudMediaInfo>>() {}.getType());
    }

    @Before
    public void setUp() throws Exception {
        // A follow-up page request goes to the backend stand-in, never to a named host.
        server = BackendServer.start(0);
        ApiConfig.saveEnv(server.baseUrl());
        SpHelper.put("sessionId", "");
        MediaInfoManager.instance = null;
        UserSessionManager.manager = null;
        MediaListManager.instance = null;
        user = new UserInfo();
        user.setUserId("u1");
        UserSessionManager.getInstance().saveUserInfo(user);
        MediaInfoManager.getInstance().saveRecord(local("fA", "o1", "1"));
        // fB has no order state yet, so the cloud status -1 for o2 counts as a change.
        MediaInfoManager.getInstance().saveRecord(local("fB", "o2", null));
        MediaInfoManager.getInstance().saveRecord(local("fC", "o4", "2"));
        manager = MediaListManager.getInstance();
        manager.mediaList.addAll(MediaInfoManager.getInstance().getAllMediaInfo());
        // Marks the list as in its initial network load, which the last page ends.
        manager.loadState = MediaListManager.LoadState.InitNet;
        // Each report is stored as a count and a type.
        manager.setProgressListener((count, type) -> progress.add(new int[]{count, type}));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPageUpdatesDeletesAndAddsRecordsAndTheLastPageEndsTheSync() {
        // In this page, o1 moves from state 1 to 2 with a name and a duration, and o2 gets -1. o4
        // is flagged deleted, and o3 is unknown locally so it is added.
        new MediaSyncCallback(manager, user, false).onSuccess(page(0,
                "{\"mediaId\":\"o1\",\"mediaStatus\":\"2\",\"mediaName\":\"Meeting\",\"mediaDuration\":5000,\"origin\":1},"
                        + "{\"mediaId\":\"o2\",\"mediaStatus\":\"-1\",\"mediaName\":\"Call\",\"origin\":1},"
                        + "{\"mediaId\":\"o4\",\"isDeleted\":1},"
                        + "{\"mediaId\":\"o3\",\"mediaStatus\":\"2\",\"mediaName\":\"From the web\",\"recordTime\":123,\"origin\":1}"));

        MediaInfoManager records = MediaInfoManager.getInstance();
        assertEquals("2", records.findByOrderId("o1").getOrderState());
        assertEquals("Meeting", records.findByOrderId("o1").getRemarkName());
        assertEquals(5000, records.findByOrderId("o1").getDuration());
        assertEquals("-1", records.findByOrderId("o2").getOrderState());
        assertNull(records.findByOrderId("o4"));
        MediaInfo added = records.findByOrderId("o3");
        // A new record gets a generated file id, and its start date comes from recordTime.
        assertNotNull(added.getFileId());
        assertEquals(123, added.getStartDate());

        List<String> listed = new ArrayList<>();
        for (MediaInfo info : manager.mediaList) {
            listed.add(info.getOrderId());
        }
        assertTrue(listed.containsAll(List.of("o1", "o2", "o3")));
        // The deleted record also leaves the in-memory list, while the updated and added ones are
        // present.
        assertFalse(listed.contains("o4"));
        // One completion and one failure: two changes, reported as a count.
        assertEquals(1, progress.size());
        assertEquals(2, progress.get(0)[0]);
        assertEquals(0, progress.get(0)[1]);
        // An empty last page (count 0) ends the sync like count 1 and asks for nothing more.
        assertEquals(MediaListManager.LoadState.InitOver, manager.loadState);
        assertFalse(manager.requesting);
        assertEquals("t0", UserSessionManager.getInstance().getUserInfo().getCurrentUpdateTime());
    }

    @Test
    public void aPageCountAboveOneRequestsTheNextPage() {
        // With a page count of 2, another page is requested and the load state is left as it was.
        new MediaSyncCallback(manager, user, false).onSuccess(page(2, ""));
        assertTrue(manager.requesting);
        assertEquals(MediaListManager.LoadState.InitNet, manager.loadState);
    }
}
