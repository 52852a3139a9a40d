/*
 * Keeps an insertion-ordered set of highlight points for one file and appends change records to a
 * per-file text file. addPoint and addClickPoint accept up to 99 highlights per file and reset all
 * state when a different file name arrives. Removal methods and clearPoints turn points into JSON
 * lines with index -1. Every record goes through enqueueWrite, which feeds a queue drained one
 * append at a time by writeNext, each finished write starting the next. The sentence helpers mark
 * the same eight punctuation characters with '&' and locate them.
 */
package app.reader.page;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.storage.StoragePaths;
import app.util2.ResourceUtil;
import app.util2.RxSchedulers;
import common.log.Logger;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.response.Point;
import com.ralvafen.base.utils.ToastUtils;
import com.google.gson.Gson;

import lib.text.TextCounter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class HighlightManager {
    /**
     * Shared instance created lazily by getInstance; removePoint can set it back to null so the
     * next call builds fresh state.
     */
    public static HighlightManager instance;
    /**
     * Highlights accepted for the current file; capped at 99 by addPoint and addClickPoint, and
     * reset when the file name changes.
     */
    public int count = 0;
    public String fileName;
    /**
     * Keyed by click time in insertion order; a clashing click time is stored under the last key
     * plus one, so a key is not always its point's clickTime.
     */
    public LinkedHashMap<Long, Point> points = new LinkedHashMap<>();
    /**
     * FIFO of text chunks waiting to be appended to cacheFile.
     */
    public LinkedBlockingQueue<String> pendingWrites = new LinkedBlockingQueue<>();
    /**
     * True while one append is in flight; writeNext checks it so appends never overlap and keep
     * queue order.
     */
    public boolean writing = false;
    /**
     * Resolved lazily in writeNext from fileName, and reset to null on a file change so the next
     * write opens the new file.
     */
    public File cacheFile;

    public static HighlightManager getInstance() {
        if (instance == null) {
            synchronized (HighlightManager.class) {
                if (instance == null) {
                    instance = new HighlightManager();
                }
            }
        }
        return instance;
    }

    /**
     * A changed file name discards points, count and the file handle before this point is counted.
     * Example: with keys 100 then 250 present, adding clickTime 100 stores a point with clickTime
     * 100 under key 251, keeping both entries.
     */
    public void addPoint(String fileName, long clickTime, int index) {
        if (!TextUtils.isEmpty(this.fileName)) {
            if (!fileName.equals(this.fileName)) {
                this.points.clear();
                this.count = 0;
                cacheFile = null;
                Logger.log("zqz", "文件替换了");
            }
        }
        this.fileName = fileName;
        // With count at 98 the call stores the point and raises count to 99; any later call only
        // shows the limit message.
        if (this.count < 99) {
            this.count++;
            ToastUtils.showToast(ResourceUtil.getString(R.string.txt_highlighted));
            if (points.get(clickTime) != null) {
                Map.Entry<Long, Point> lastEntry = lastEntry(points);
                long time = lastEntry.getKey() + 1;
                Point point = new Point();
                point.clickTime = clickTime;
                point.index = index;
                points.put(time, point);
                Logger.log("zqz", "时间点一样");
            } else {
                Point point = new Point();
                point.clickTime = clickTime;
                point.index = index;
                points.put(clickTime, point);
            }
            Logger.log("zqz", "添加" + points.toString());
        } else {
            ToastUtils.showToast(ResourceUtil.getString(R.string.txt_max_highlighted));
        }

    }

    /**
     * Queues the text and tries to start writing; if an append is running, the chunk waits until
     * that append finishes.
     */
    public final void enqueueWrite(String content) {
        pendingWrites.offer(content);
        writeNext();
    }

    /**
     * Returns a copy of the first-inserted point's clickTime and index, or null when there are
     * none, so callers cannot change the stored point through it.
     */
    public Point getFirstPoint() {

        if (points.size() > 0) {
            Point point = new Point();
            for (Map.Entry<Long, Point> entry : points.entrySet()) {
                point.clickTime = entry.getValue().clickTime;
                point.index = entry.getValue().index;
                break;
            }
            return point;
        }

        return null;
    }

    /**
     * Throws NoSuchElementException on an empty map, since the iterator has no first element.
     */
    public <K, V> Map.Entry<K, V> firstEntry(LinkedHashMap<K, V> map) {
        return map.entrySet().iterator().next();
    }

    /**
     * Maps all eight marks to '&' and returns the position just after the first one, or 0 when
     * none exists. Example: "ab,cd." finds index 2 and returns 3. A literal '&' in the input also
     * counts as a mark.
     */
    public int firstSentenceEnd(String str) {
        String replace = str.replace("！", "&").replace("!", "&")
                .replace("？", "&").replace("?", "&")
                .replace("。", "&").replace("，", "&")
                .replace(",", "&").replace(".", "&");
        return replace.indexOf("&") + 1;
    }

    /**
     * Same marking as firstSentenceEnd but from the last mark: "ab,cd." gives 6, and text with no
     * mark gives 0.
     */
    public int lastSentenceEnd(String str) {
        String replace = str.replace("！", "&").replace("!", "&")
                .replace("？", "&").replace("?", "&")
                .replace("。", "&").replace("，", "&")
                .replace(",", "&").replace(".", "&");
        return replace.lastIndexOf("&") + 1;
    }

    /**
     * Walks the whole map to reach the newest entry; returns null for an empty map.
     */
    public <K, V> Map.Entry<K, V> lastEntry(LinkedHashMap<K, V> map) {
        java.util.Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
        Map.Entry<K, V> lastEntry = null;
        while (iterator.hasNext()) {
            lastEntry = iterator.next();
        }
        return lastEntry;
    }

    /**
     * Marks punctuation as in firstSentenceEnd and asks TextCounter.ordinalIndexOf for the second
     * '&'.
     */
    public int countSentences(String sentence) {
        return TextCounter.ordinalIndexOf(sentence.replace("！", "&").replace("!", "&")
                .replace("？", "&").replace("?", "&")
                .replace("。", "&").replace("，", "&")
                .replace(",", "&").replace(".", "&"), "&", 2);
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller alter the points this
     * manager writes out.
     */
    public HashMap<Long, Point> getPoints() {
        return points;
    }

    public boolean hasPunctuation(String content) {
        return content.contains("！") ||
                        content.contains("!") ||
                        content.contains("？") ||
                        content.contains("?") ||
                        content.contains("。") ||
                        content.contains("，") ||
                        content.contains(",") ||
                        content.contains(".");
    }

    /**
     * With a point, one entry is removed and that point written; then, if a file name is set, all
     * remaining points are written as index -1 records and dropped. releaseInstance clears the
     * singleton only when no points are left.
     */
    public void removePoint(Point point, boolean releaseInstance) {
        if (point != null) {
            removeEntry(point);
        }
        if (points.size() > 0) {
            if (!TextUtils.isEmpty(fileName)) {

                clearPoints();
            }

        } else {
            if (releaseInstance) {
                instance = null;
            }
        }
    }

    /**
     * Removes the first-inserted entry from points and appends the given point unchanged as one
     * record; firstEntry throws if points is empty.
     */
    public void removeEntry(Point point) {
        Map.Entry<Long, Point> pointEntry = firstEntry(points);
        points.remove(pointEntry.getKey());
        Logger.log("zqz", "remove" + points.toString());
        writePoint(point);
    }

    public void clearPoints() {
        if (points.size() > 0) {
            // All records are built into one chunk so they reach the file in a single append.
            StringBuffer sb = new StringBuffer();

            for (Map.Entry<Long, Point> entry : points.entrySet()) {
                Point pp = new Point();
                // Uses the map key, which can differ from the point's clickTime after a clash,
                // with index -1 as the removal marker.
                pp.clickTime = entry.getKey();
                pp.index = -1;
                String json = new Gson().toJson(pp);
                sb.append(json + "\r\n");
            }

            Logger.log("zqz", "removeAllPoint" + sb.toString());
            enqueueWrite(sb.toString());
        }
        // Runs even when the map is already empty, so points always ends empty.
        this.points.clear();
    }

    /**
     * Appends a record for clickTime with index -1 without touching the in-memory points.
     */
    public void removeByTime(long clickTime) {
        Point point = new Point();
        point.clickTime = clickTime;
        point.index = -1;
        writePoint(point);
    }

    /**
     * Starts at most one append: returns while one is running or the queue is empty, otherwise
     * takes the head and sets writing before subscribing.
     */
    public final void writeNext() {
        if (writing) {
            return;
        }
        if (pendingWrites.size() == 0) {
            return;
        }
        String content = pendingWrites.poll();
        writing = true;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                // The path is StoragePaths.getDir('0') plus fileName plus "_point.txt", read when
                // the write runs; the file is created if absent, and a creation failure is only
                // printed.
                if (cacheFile == null) {
                    String dirs = StoragePaths.getDir('0');
                    File file = new File(dirs);
                    file.mkdirs();
                    String dir = dirs + fileName + "_point.txt";
                    cacheFile = new File(dir);
                    if (!cacheFile.exists()) {
                        cacheFile.getParentFile().mkdirs();
                        try {
                            cacheFile.createNewFile();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                try {
                    // "rwd" makes each content write go synchronously to the device, and seeking
                    // to the current length turns the write into an append; getBytes uses the
                    // platform default charset.
                    RandomAccessFile rm = new RandomAccessFile(cacheFile, "rwd");
                    try {
                        long length = cacheFile.length();
                        rm.seek(length);
                        rm.write(content.getBytes());
                    } finally {
                        rm.close();
                    }
                } catch (Exception e1) {
                }
                // Append failures are caught and ignored above, so completion still fires and the
                // queue keeps draining.
                e.onComplete();
            }
        }).compose(RxSchedulers.ioToMainTransformer()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object o) {

            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Clears the flag and moves on so one failed chunk does not stall the queue.
                writing = false;
                writeNext();
            }

            @Override
            public void onComplete() {
                writing = false;
                writeNext();
            }
        });
    }

    /**
     * Serialises the point with Gson as one line ending in "\r\n", the record format every chunk
     * in the file uses.
     */
    public void writePoint(Point point) {

        String json = new Gson().toJson(point);
        Logger.log("zqz", "写入" + json);
        enqueueWrite(json + "\r\n");
    }

    /**
     * Handles a file change like addPoint but keeps this.fileName and stores nothing in points;
     * within the 99 limit it counts the click and appends a record for clickTime with index -1.
     */
    public void addClickPoint(String fileName, long clickTime) {
        if (!TextUtils.isEmpty(this.fileName)) {
            if (!fileName.equals(this.fileName)) {
                this.points.clear();
                this.count = 0;
                cacheFile = null;
                Logger.log("zqz", "文件替换了");
            }
        }

        if (this.count < 99) {
            this.count++;
            ToastUtils.showToast(ResourceUtil.getString(R.string.txt_highlighted));
            removeByTime(clickTime);
        } else {
            ToastUtils.showToast(ResourceUtil.getString(R.string.txt_max_highlighted));
        }
    }

}
