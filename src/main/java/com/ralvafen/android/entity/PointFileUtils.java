/*
 * readPointFile clears pointList, replays the log in file order and returns this, so a caller can
 * chain straight to the list; a missing file leaves it empty. Because of the replay, a removal
 * only drops marks added above it: adds at clickTime 5 and 9 followed by a removal at 5 leave just
 * the mark at 9.
 */
package com.ralvafen.android.entity;

import android.text.TextUtils;

import app.storage.StoragePaths;

import com.google.gson.Gson;
import com.ralvafen.android.entity.response.Point;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Reads the mark-point log HighlightManager writes for a recording (getDir('0') + fileId +
 * "_point.txt", one JSON Point per line). A line with index -1 removes the marks at its
 * clickTime; every other line adds a mark.
 */
public class PointFileUtils {

    public List<Point> pointList = new ArrayList<>();

    public PointFileUtils readPointFile(String fileId) {
        pointList.clear();
        File file = new File(StoragePaths.getDir('0') + fileId + "_point.txt");
        if (!file.exists()) {
            return this;
        }
        Gson gson = new Gson();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (TextUtils.isEmpty(line.trim())) {
                    continue;
                }
                Point point = gson.fromJson(line.trim(), Point.class);
                if (point == null) {
                    continue;
                }
                if (Objects.equals(point.index, -1)) {
                    // Walks backwards so remove(i) doesn't shift unvisited items; every mark with
                    // that clickTime goes.
                    for (int i = pointList.size() - 1; i >= 0; i--) {
                        if (Objects.equals(pointList.get(i).clickTime, point.clickTime)) {
                            pointList.remove(i);
                        }
                    }
                } else {
                    pointList.add(point);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
