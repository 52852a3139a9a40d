/*
 * Drives MultiBlockManager's queue directly through addMediaTasks, insertTask and removeTask, and
 * after each step reads the file ids from its taskQueue. Every test gets a fresh singleton whose
 * requests go to a newly started BackendServer, with an empty session id. After each test the
 * singleton is cleared and the server stopped, so no queue carries over into the next test.
 */
package app.upload.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import app.config.ApiConfig;
import app.config2.SpHelper;

import com.ralvafen.dao.bean.MediaInfo;
import com.ralvafen.stub.server.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The order in which MultiBlockManager uploads queued records. Each step also starts a quota
 * request; its answer stays queued on the paused main looper, so only the queue is looked at.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueOrderTest {

    private BackendServer server;
    private MultiBlockManager manager;

    private static MediaInfo record(String fileId, long startDate) {
        MediaInfo info = new MediaInfo();
        info.setFileId(fileId);
        info.setStartDate(startDate);
        info.setPath("/missing/" + fileId + ".wav");
        return info;
    }

    private List<String> queue() {
        List<String> ids = new ArrayList<>();
        // Reads the manager's queue field in iteration order, which is the order the tests assert.
        for (MediaInfo info : manager.taskQueue) {
            ids.add(info.getFileId());
        }
        return ids;
    }

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        // Saves the server's URL as the API base, so the quota requests each step starts reach
        // this server.
        ApiConfig.saveEnv(server.baseUrl());
        SpHelper.put("sessionId", "");
        // Clearing the static instance makes getInstance build a new manager with an empty queue.
        MultiBlockManager.instance = null;
        manager = MultiBlockManager.getInstance();
    }

    @After
    public void tearDown() {
        MultiBlockManager.instance = null;
        server.stop();
    }

    @Test
    public void aBatchIsQueuedReversedAndAnInsertedRecordGoesFirstOnce() {
        List<MediaInfo> batch = new ArrayList<>(List.of(record("a", 100), record("b", 300), record("c", 200)));
        manager.addMediaTasks(batch);
        // The batch a(100), b(300), c(200) is queued in reverse list order, so the head is c and c
        // becomes current.
        assertEquals(List.of("c", "b", "a"), queue());
        assertEquals("c", manager.getCurrentMedia().getFileId());

        MediaInfo d = record("d", 50);
        manager.insertTask(d, false);
        // A second record with id "b" adds no duplicate, so the queue stays four long.
        manager.insertTask(record("b", 300), false);
        assertEquals(List.of("d", "c", "b", "a"), queue());
        assertSame(d, manager.getCurrentMedia());
    }

    @Test
    public void finishingATaskStartsTheEarliestRecordingLeft() {
        manager.addMediaTasks(new ArrayList<>(List.of(record("a", 100), record("b", 300), record("c", 200))));
        manager.insertTask(record("d", 400), false);

        manager.removeTask("d");
        // Once d is removed, the rest is ordered by start date ascending: a(100), c(200), b(300),
        // and the earliest, a, becomes current.
        assertEquals(List.of("a", "c", "b"), queue());
        assertEquals("a", manager.getCurrentMedia().getFileId());

        manager.removeTask("a");
        manager.removeTask("c");
        manager.removeTask("b");
        assertEquals(List.of(), queue());
        // Removing the last record leaves the manager no longer running.
        assertFalse(manager.running);
    }
}
