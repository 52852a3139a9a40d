/*
 * Checks MediaInfoManager's save, query, update and delete calls against the test database, with
 * results scoped to the signed-in user. The singletons are reset before each test so they pick up
 * the current session. The user is saved through UserSessionManager before any media call.
 */
package app.data.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralvafen.dao.DaoSessionManager;
import com.ralvafen.dao.bean.DaoSession;
import com.ralvafen.dao.bean.MediaInfo;
import com.ralvafen.dao.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaInfoManagerTest {

    private static UserInfo user(String userId) {
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setEmail(userId + "@mail.test");
        return user;
    }

    private static MediaInfo media(String fileId, String userId) {
        MediaInfo info = new MediaInfo();
        info.setFileId(fileId);
        info.setUserId(userId);
        info.setOrigin(2);
        return info;
    }

    @Before
    public void setUp() {
        // The application's onCreate opened this test's database; the singletons cache a session.
        MediaInfoManager.instance = null;
        // Cleared along with MediaInfoManager so both are rebuilt on this test's session.
        UserSessionManager.manager = null;
    }

    @Test
    public void recordsAreSavedFoundUpdatedAndDeletedForTheSignedInUser() {
        DaoSession session = DaoSessionManager.getDaoSession();
        DaoSessionManager.init(RuntimeEnvironment.getApplication());
        // Calling init again keeps the session that was already open.
        assertSame(session, DaoSessionManager.getDaoSession());

        UserSessionManager.getInstance().saveUserInfo(user("u1"));
        MediaInfoManager manager = MediaInfoManager.getInstance();
        manager.saveRecord(media("f1", "u1"));
        manager.saveRecord(media("f2", "u1"));
        // Saved under another user, so it is not listed for u1 but is still found by file id.
        manager.saveRecord(media("f3", "u2"));

        List<MediaInfo> mine = manager.getAllMediaInfo();
        // Only u1's two records are listed.
        assertEquals(2, mine.size());
        for (MediaInfo info : mine) {
            assertEquals("u1", info.getUserId());
        }

        manager.updateRemarkName("f1", "Meeting");
        // The order id added here is what findByOrderId looks up next.
        manager.updateOrderInfo("f1", "order-1", "2");
        MediaInfo updated = manager.findByOrderId("order-1");
        assertEquals("f1", updated.getFileId());
        assertEquals("Meeting", updated.getRemarkName());
        assertEquals("2", updated.getOrderState());

        manager.deleteByOrderOrFileId(updated);
        // This copy has no order id, so the delete must match on file id. The first call matches
        // the stored record by order id or file id.
        manager.deleteByOrderOrFileId(media("f2", "u1"));
        assertNull(manager.findByFileId("f1"));
        assertTrue(manager.getAllMediaInfo().isEmpty());
        assertEquals("u2", manager.findByFileId("f3").getUserId());
    }
}
