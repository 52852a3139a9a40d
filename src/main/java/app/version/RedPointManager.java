/*
 * Keeps, per user, a capped list of order ids that carry a red point and persists it to shared
 * preferences as JSON. Every public operation first calls loadRedPoints, which reads the stored
 * queue and map only on first use or after the user id changes, so the in-memory copies belong to
 * the current user. Each change saves both collections under keys suffixed with the user id.
 */
package app.version;

import android.text.TextUtils;

import app.data.media.UserSessionManager;
import app.util2.SpUtils2;

import common.log.Logger;

import com.ralvafen.android.TJApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * @desc: 订单红点管理类
 */
public class RedPointManager {
    public final String TAG = RedPointManager.class.getSimpleName();
    public static RedPointManager instance;
    /**
     * Static and set on the first load. loadRedPoints reads storage again when the current user
     * differs from loadedUserId.
     */
    public static boolean initialized = false;
    /**
     * User id the in-memory points were loaded for; each load compares it with the current one.
     */
    private String loadedUserId;

    synchronized public static RedPointManager getInstance() {
        if (instance == null) {
            instance = new RedPointManager();
        }
        return instance;
    }

    /**
     * Ids in insertion order, oldest at the head; membership here is what hasRedPoint reports.
     */
    public Queue<String> redPointQueue = new LinkedBlockingQueue<>();
    /**
     * Per-id flag, written as false on add and removed on delete.
     */
    public Map<String, Boolean> redPointData = new HashMap<>();

    public void addRedPoint(String orderId) {
        // Stored points are loaded first, so the save below keeps them.
        loadRedPoints();
        // Duplicate ids return early without saving.
        if (redPointQueue.contains(orderId)) {
            return;
        }
        Logger.info(TAG, "addRedPoint:" + orderId);
        // Caps the queue at 100: with 100 ids stored, adding one more drops the oldest and leaves
        // 100.
        if (redPointQueue.size() >= 100) {
            redPointQueue.poll();
        }
        redPointQueue.offer(orderId);
        redPointData.put(orderId, false);
        // Both collections are saved in full on every change.
        String key = "key_red_point_" + UserSessionManager.getInstance().getUserId();
        SpUtils2.putString(TJApplication.getContext(), key, new Gson().toJson(redPointQueue));
        String dataKey = "key_red_point_data_" + UserSessionManager.getInstance().getUserId();
        SpUtils2.putString(TJApplication.getContext(), dataKey, new Gson().toJson(redPointData));
        Logger.info(TAG, "addRedPoint.orderId:" + orderId);
    }

    public void loadRedPoints() {
        String userId = String.valueOf(UserSessionManager.getInstance().getUserId());
        // For the same user, memory is kept. For a different user, loading starts from empty
        // collections, so a user with nothing stored does not inherit the previous user's points.
        if (initialized) {
            if (userId.equals(loadedUserId)) {
                return;
            }
            redPointQueue = new LinkedBlockingQueue<>();
            redPointData = new HashMap<>();
        }
        String key = "key_red_point_" + UserSessionManager.getInstance().getUserId();
        String queueStr = SpUtils2.getStringWithDefault(TJApplication.getContext(), key, "");
        // A missing or empty value leaves the current collections in place; the TypeToken makes
        // Gson rebuild a LinkedBlockingQueue.
        if (!TextUtils.isEmpty(queueStr)) {
            redPointQueue = new Gson().fromJson(
                    queueStr,
                    new TypeToken<LinkedBlockingQueue<String>>() {
                    }.getType()
            );
        }
        String dataKey = "key_red_point_data_" + UserSessionManager.getInstance().getUserId();
        String dataStr = SpUtils2.getStringWithDefault(TJApplication.getContext(), dataKey, "");
        if (!TextUtils.isEmpty(dataStr)) {
            redPointData = new Gson().fromJson(
                    dataStr,
                    new TypeToken<HashMap<String, Boolean>>() {
                    }.getType()
            );
        }
        Logger.info(TAG, new Gson().toJson(redPointQueue));
        // Set only after both reads, marking memory as current for this user.
        loadedUserId = userId;
        initialized = true;
    }

    public boolean hasRedPoint(String orderId) {
        loadRedPoints();
        return redPointQueue.contains(orderId);
    }

    /**
     * Returns false without writing when the id is absent. Otherwise it removes the id from both
     * collections, saves them and returns true.
     */
    public boolean deleteRedPoint(String orderId) {
        loadRedPoints();
        if (!redPointQueue.contains(orderId)) {
            return false;
        }
        redPointQueue.remove(orderId);
        String key = "key_red_point_" + UserSessionManager.getInstance().getUserId();
        SpUtils2.putString(TJApplication.getContext(), key, new Gson().toJson(redPointQueue));
        redPointData.remove(orderId);
        String dataKey = "key_red_point_data_" + UserSessionManager.getInstance().getUserId();
        SpUtils2.putString(TJApplication.getContext(), dataKey, new Gson().toJson(redPointData));
        Logger.info(TAG, "deletePointByOderId.orderId:" + orderId);
        return true;
    }

}
