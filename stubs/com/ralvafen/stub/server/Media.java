// Stand-in for the backend's media side: block audio upload, pictures, the cloud list with lastUpdateTime paging, rename, delete, share links, transcription (computed from the upload), transcript edits with versions, exports, downloads with ranges, and pen firmware packages.
package com.ralvafen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvafen.stub.server.BackendServer.Part;
import com.ralvafen.stub.server.BackendServer.Reply;
import com.ralvafen.stub.server.BackendServer.Req;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.ralvafen.stub.server.BackendServer.fail;
import static com.ralvafen.stub.server.BackendServer.map;
import static com.ralvafen.stub.server.BackendServer.ok;
import static com.ralvafen.stub.server.BackendServer.sessionExpired;

public class Media {

    static final int PAGE_SIZE = 20;
    static final String NOT_FOUND = "200005";
    static final String NOT_READY = "200006";
    static final String VERSION_CONFLICT = "200007";
    static final String TEXT_MISMATCH = "200008";
    static final String NO_QUOTA = "300001";

    public static class Item {
        public final String mediaId;
        final String userId;
        public String name = "";
        String language = "";
        String mediaFrom = "APP";
        long recordTime;
        long duration;
        int roleNum;
        List<Long> markPoints = new ArrayList<>();
        /** "0" uploading or uploaded, "1" transcribing, "2" done, "-1" failed. */
        public String status = "0";
        boolean deleted;
        long updateTime;
        File audio;
        boolean audioComplete;
        long finishAt;
        public String result;
        long textVersion;
        long transVersion;
        int openSpeaker = 1;
        int openTimeStamp = 1;
        final List<Map<String, Object>> images = new ArrayList<>();
        String shareToken;

        Item(String mediaId, String userId) {
            this.mediaId = mediaId;
            this.userId = userId;
        }
    }

    static class Picture {
        final File file;
        final int width;
        final int height;

        Picture(File file, int width, int height) {
            this.file = file;
            this.width = width;
            this.height = height;
        }
    }

    static class Firmware {
        final String id;
        final String version;
        final String info;
        final byte[] data;

        Firmware(String id, String version, String info, byte[] data) {
            this.id = id;
            this.version = version;
            this.info = info;
            this.data = data;
        }
    }

    private final BackendServer server;
    public final Map<String, Item> items = new LinkedHashMap<>();
    final Map<String, Picture> pictures = new HashMap<>();
    final Map<String, String> sharedPages = new HashMap<>();
    final Map<String, Firmware> firmware = new HashMap<>();
    private long clock;

    Media(BackendServer server) {
        this.server = server;
    }

    /** Publishes a firmware package for a pen type ("A1", "B1", "H1"). */
    public synchronized void addFirmware(String deviceType, String version, String info, byte[] data) {
        firmware.put(deviceType, new Firmware(deviceType + "-" + version, version, info, data));
    }

    Reply handle(Req req, String path) {
        if (path.startsWith("share/")) {
            String page = sharedPages.get(path.substring(6));
            return page == null ? new Reply(404, "text/plain", new byte[0]) : new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("UpdateService/v1/packages/")) {
            for (Firmware f : firmware.values()) {
                if (f.id.equals(path.substring("UpdateService/v1/packages/".length()))) {
                    return BackendServer.file(f.data, "application/octet-stream", req.header("Range"));
                }
            }
            return new Reply(404, "text/plain", new byte[0]);
        }
        Accounts.User user = server.user(req);
        if (user == null) {
            return sessionExpired();
        }
        if (path.equals("MediaStreamService/v1/media/audio/block")) {
            return uploadBlock(user, req);
        }
        if (path.equals("MediaStreamService/v1/media/image")) {
            return uploadPicture(req);
        }
        if (path.startsWith("MediaStreamService/v1/media/image/")) {
            String[] parts = path.substring("MediaStreamService/v1/media/image/".length()).split("/");
            Picture picture = pictures.get(parts[0]);
            return picture == null ? new Reply(404, "text/plain", new byte[0]) : BackendServer.file(read(picture.file), "image/png", null);
        }
        if (path.equals("XFTJAppOverseasService/v1/media/list")) {
            return list(user, req.param("lastUpdateTime", ""));
        }
        if (path.equals("XFTJAppOverseasService/v1/text/share")) {
            return shareParagraph(req, user);
        }
        String mediaId = req.param("mediaId", req.param("mediaIds", ""));
        if (path.startsWith("MediaStreamService/v1/media/") && path.endsWith("/data")) {
            mediaId = path.substring("MediaStreamService/v1/media/".length(), path.length() - "/data".length());
        }
        Item item = items.get(mediaId);
        if (item == null || item.deleted || !item.userId.equals(user.userId)) {
            return fail(NOT_FOUND, "The recording no longer exists");
        }
        refresh(item);
        switch (path) {
            case "MediaStreamService/v1/media/info":
                return ok(map("mediaId", item.mediaId, "uploadStatus", item.audioComplete ? 2 : 1,
                        "uploadedSize", item.audio == null ? 0 : item.audio.length()));
            case "MediaStreamService/v1/media/download":
                return item.audio == null ? fail(NOT_FOUND, "No audio") : BackendServer.file(read(item.audio), "audio/mpeg", req.header("Range"));
            case "ExampleAppService/v1/media/download":
                return item.result == null ? fail(NOT_READY, "The transcript is not ready")
                        : BackendServer.file(Documents.plainText(item, true, true, false).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8", req.header("Range"));
            case "XFTJAppOverseasService/v1/media/info":
                return ok(info(item));
            case "XFTJAppOverseasService/v1/media/task":
                return ok(map("mediaId", item.mediaId, "mediaStatus", item.status));
            case "XFTJAppOverseasService/v1/media/rename":
                item.name = req.param("modifiedMediaName", item.name);
                touch(item);
                return ok(map());
            case "XFTJAppOverseasService/v1/media/delete":
            case "XFTJAppOverseasService/v1/media/task/cancel":
                item.deleted = true;
                touch(item);
                return ok(map());
            case "XFTJAppOverseasService/v1/media/share":
                if (item.shareToken == null) {
                    item.shareToken = newId();
                }
                sharedPages.put(item.shareToken, Documents.html(item));
                return ok(map("url", host(req) + "share/" + item.shareToken));
            case "XFTJAppOverseasService/v1/media/transcript":
                return transcribe(item, req);
            case "XFTJAppOverseasService/v1/media/image/attach":
                return attach(item, req);
            case "XFTJAppOverseasService/v1/media/display":
                item.openSpeaker = flag(req.param("openSpeaker", String.valueOf(item.openSpeaker))) ? 1 : 0;
                item.openTimeStamp = flag(req.param("openTimeStamp", String.valueOf(item.openTimeStamp))) ? 1 : 0;
                return ok(map());
            case "XFTJAppOverseasService/v1/text/result":
                return textResult(item, req);
            case "XFTJAppOverseasService/v1/text/increment":
                return increment(item, req);
            default:
                if (path.startsWith("MediaStreamService/v1/media/") && path.endsWith("/data")) {
                    return item.audio == null ? fail(NOT_FOUND, "No audio") : BackendServer.file(read(item.audio), "audio/mpeg", req.header("Range"));
                }
                return fail(BackendServer.BAD_REQUEST, "Unknown call " + path);
        }
    }

    void deleteAllOf(String userId) {
        items.values().removeIf(item -> item.userId.equals(userId));
    }

    private void touch(Item item) {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        item.updateTime = clock;
    }

    /** A transcription whose time has come is finished now, from the uploaded audio. */
    private void refresh(Item item) {
        if ("1".equals(item.status) && System.currentTimeMillis() >= item.finishAt) {
            item.result = Documents.transcribe(item, read(item.audio));
            item.textVersion = 1;
            item.status = "2";
            touch(item);
        }
    }

    private Map<String, Object> info(Item item) {
        return map("mediaId", item.mediaId, "mediaName", item.name, "mediaStatus", item.status,
                "mediaDuration", item.duration, "recordTime", item.recordTime, "origin", 0,
                "isDeleted", item.deleted ? 1 : 0, "isExampleMedia", 0,
                "estimatedFinishTime", "1".equals(item.status) ? item.finishAt : "",
                "openSpeaker", item.openSpeaker, "openTimeStamp", item.openTimeStamp, "speaker", "");
    }

    /**
     * Items changed after lastUpdateTime, oldest change first, one page at a time; pageCount is the
     * number of pages still to fetch, this one included.
     */
    private Reply list(Accounts.User user, String lastUpdateTime) {
        long after;
        try {
            after = lastUpdateTime.isEmpty() ? 0 : Long.parseLong(lastUpdateTime);
        } catch (NumberFormatException e) {
            after = 0;
        }
        List<Item> changed = new ArrayList<>();
        for (Item item : items.values()) {
            if (item.userId.equals(user.userId)) {
                refresh(item);
                if (item.updateTime > after) {
                    changed.add(item);
                }
            }
        }
        changed.sort((a, b) -> Long.compare(a.updateTime, b.updateTime));
        List<Map<String, Object>> page = new ArrayList<>();
        long current = after;
        for (Item item : changed.subList(0, Math.min(PAGE_SIZE, changed.size()))) {
            page.add(info(item));
            current = item.updateTime;
        }
        int pageCount = Math.max(1, (changed.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return ok(map("currentUpdateTime", String.valueOf(current), "pageCount", pageCount, "data", page));
    }

    /**
     * Multipart fields mediaId (empty for a new recording), name, language, recordTime, duration,
     * blockIndex, blockCount and file. Block 0 starts the audio again; the last block completes it.
     */
    private Reply uploadBlock(Accounts.User user, Req req) {
        String mediaId = req.param("mediaId", "");
        Item item = items.get(mediaId);
        if (mediaId.isEmpty()) {
            item = new Item(newId(), user.userId);
            items.put(item.mediaId, item);
        } else if (item == null || item.deleted || !item.userId.equals(user.userId)) {
            return fail(NOT_FOUND, "The recording no longer exists");
        }
        Part file = req.form.get("file");
        long index = req.longParam("blockIndex", 0);
        long count = req.longParam("blockCount", 1);
        if (file == null) {
            return fail(BackendServer.BAD_REQUEST, "No audio block");
        }
        item.name = req.param("name", item.name);
        item.language = req.param("language", item.language);
        item.recordTime = req.longParam("recordTime", item.recordTime);
        item.duration = req.longParam("duration", item.duration);
        if (item.audio == null) {
            item.audio = new File(server.dir, item.mediaId + ".audio");
        }
        try (OutputStream out = new FileOutputStream(item.audio, index > 0)) {
            out.write(file.data);
        } catch (IOException e) {
            return fail(BackendServer.BAD_REQUEST, "Could not store the block: " + e);
        }
        item.audioComplete = index >= count - 1;
        touch(item);
        return ok(map("mediaId", item.mediaId, "blockIndex", index, "uploadStatus", item.audioComplete ? 2 : 1));
    }

    private Reply uploadPicture(Req req) {
        Part file = req.form.get("file");
        if (file == null || file.data.length == 0) {
            return fail(BackendServer.BAD_REQUEST, "No image");
        }
        String fileId = newId();
        File stored = new File(server.dir, fileId + ".img");
        write(stored, file.data);
        pictures.put(fileId, new Picture(stored, (int) req.longParam("width", 0), (int) req.longParam("height", 0)));
        String url = host(req) + "MediaStreamService/v1/media/image/" + fileId;
        return ok(map("fileId", fileId, "thumbnailUrl", url + "/thumb", "originUrl", url));
    }

    /** Body [{fileId, timeOffset, height, width}]: the pictures join the recording's transcript. */
    private Reply attach(Item item, Req req) {
        List<Map<String, Object>> answer = new ArrayList<>();
        JsonArray list = req.json != null && req.json.isJsonArray() ? req.json.getAsJsonArray() : new JsonArray();
        for (JsonElement element : list) {
            JsonObject entry = element.getAsJsonObject();
            String fileId = entry.has("fileId") ? entry.get("fileId").getAsString() : "";
            Picture picture = pictures.get(fileId);
            if (picture == null) {
                return fail(NOT_FOUND, "No such image " + fileId);
            }
            String url = host(req) + "MediaStreamService/v1/media/image/" + fileId;
            Map<String, Object> image = map("imageId", fileId, "thumbnail", url + "/thumb", "path", url,
                    "time", entry.has("timeOffset") ? entry.get("timeOffset").getAsLong() : 0,
                    "w", entry.has("width") ? entry.get("width").getAsInt() : picture.width,
                    "h", entry.has("height") ? entry.get("height").getAsInt() : picture.height);
            item.images.add(image);
            answer.add(image);
        }
        if (item.result != null) {
            JsonObject result = JsonParser.parseString(item.result).getAsJsonObject();
            result.add("images", BackendServer.GSON.toJsonTree(item.images));
            item.result = result.toString();
            item.textVersion++;
        }
        touch(item);
        return ok(answer);
    }

    /**
     * Starts the transcription of an uploaded recording, paid from the user's quota by its length;
     * it finishes a short while later (see refresh).
     */
    private Reply transcribe(Item item, Req req) {
        if (!item.audioComplete) {
            return fail(NOT_READY, "The audio has not been uploaded completely");
        }
        JsonObject body = req.object();
        item.name = req.param("mediaName", item.name);
        item.language = req.param("transcriptLanguage", item.language);
        item.mediaFrom = req.param("mediaFrom", item.mediaFrom);
        item.recordTime = req.longParam("recordTime", item.recordTime);
        item.duration = req.longParam("mediaTime", item.duration);
        item.roleNum = (int) req.longParam("roleNum", 0);
        item.markPoints.clear();
        for (String point : BackendServer.strings(body.get("markPoints"))) {
            item.markPoints.add(Long.parseLong(point));
        }
        if (body.has("images") && body.get("images").isJsonArray()) {
            for (JsonElement element : body.getAsJsonArray("images")) {
                addImage(item, element.getAsJsonObject(), host(req));
            }
        }
        if (!"2".equals(item.status)) {
            long seconds = (Documents.durationOf(item, item.audio.length()) + 999) / 1000;
            if (!server.accounts.charge(item.userId, seconds)) {
                item.status = "-1";
                touch(item);
                return fail(NO_QUOTA, "Not enough transcription time left");
            }
            item.status = "1";
            item.finishAt = System.currentTimeMillis() + Math.min(10000, Math.max(1000, seconds * 20));
        }
        touch(item);
        return ok(map("mediaId", item.mediaId, "estimatedFinishTime", item.finishAt));
    }

    /** A picture named by the transcript request: its server file id, time and size. */
    private void addImage(Item item, JsonObject dto, String host) {
        String fileId = "";
        long time = 0;
        int w = 0;
        int h = 0;
        for (Map.Entry<String, JsonElement> field : dto.entrySet()) {
            String key = field.getKey().toLowerCase();
            if (!field.getValue().isJsonPrimitive()) {
                continue;
            }
            if (key.contains("fileid")) {
                fileId = field.getValue().getAsString();
            } else if (key.contains("time")) {
                time = field.getValue().getAsLong();
            } else if (key.startsWith("w") || key.endsWith("w") || key.contains("width")) {
                w = field.getValue().getAsInt();
            } else if (key.startsWith("h") || key.endsWith("h") || key.contains("height")) {
                h = field.getValue().getAsInt();
            }
        }
        if (pictures.containsKey(fileId)) {
            String url = host + "MediaStreamService/v1/media/image/" + fileId;
            item.images.add(map("imageId", fileId, "thumbnail", url + "/thumb", "path", url, "time", time, "w", w, "h", h));
        }
    }

    /** GET: the transcript (or, with action=export, a txt or Word file of it); POST: a whole new text. */
    private Reply textResult(Item item, Req req) {
        if (item.result == null) {
            return fail(NOT_READY, "The transcript is not ready");
        }
        if ("GET".equals(req.method) && "export".equals(req.param("action"))) {
            boolean speaker = flag(req.param("showSpeaker"));
            boolean time = flag(req.param("showTimeStamp"));
            boolean noParagraph = flag(req.param("noParagraph"));
            if ("2".equals(req.param("fileType"))) {
                return new Reply(200, "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        Documents.docx(item, speaker, time, noParagraph));
            }
            return new Reply(200, "text/plain; charset=utf-8", Documents.plainText(item, speaker, time, noParagraph).getBytes(StandardCharsets.UTF_8));
        }
        if ("GET".equals(req.method)) {
            return ok(map("type", 1, "textVersion", item.textVersion, "result", item.result, "saveTime", item.updateTime));
        }
        String result = req.param("result");
        try {
            JsonParser.parseString(result).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(BackendServer.BAD_REQUEST, "The result is not a transcript");
        }
        item.result = result;
        item.textVersion++;
        touch(item);
        return ok(map("textVersion", item.textVersion, "transVersion", item.transVersion));
    }

    /** The patch must be made against the current version and give the text whose MD5 is sent. */
    private Reply increment(Item item, Req req) {
        if (req.longParam("textVersion", -1) != item.textVersion) {
            return fail(VERSION_CONFLICT, "The transcript was changed elsewhere");
        }
        String text = Documents.applyPatches(item.result, req.param("patchesText", ""));
        if (text == null || !md5(text).equalsIgnoreCase(req.param("textMD5", ""))) {
            return fail(TEXT_MISMATCH, "The edit does not fit the transcript");
        }
        item.result = text;
        item.textVersion++;
        touch(item);
        return ok(map("textVersion", item.textVersion, "transVersion", item.transVersion));
    }

    private Reply shareParagraph(Req req, Accounts.User user) {
        Item item = items.get(req.param("mediaId", ""));
        if (item == null || item.deleted || !item.userId.equals(user.userId)) {
            return fail(NOT_FOUND, "The recording no longer exists");
        }
        String token = newId();
        sharedPages.put(token, Documents.html(item.name, req.param("transcriptResult", "")));
        return ok(map("url", host(req) + "share/" + token));
    }

    Reply firmwareFor(Req req) {
        Firmware latest = firmware.get(req.param("deviceType", ""));
        if (latest == null || Accounts.compareVersions(req.param("clientVersion", ""), latest.version) >= 0) {
            return fail(Accounts.NO_NEWER_VERSION, "No newer firmware");
        }
        return ok(map("update", "1", "latestVersion", latest.version, "latestVersionInfo", latest.info,
                "id", latest.id, "md5", md5(latest.data)));
    }

    private static boolean flag(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private static String host(Req req) {
        return "http://" + req.header("Host") + "/";
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(File file) {
        try {
            return file == null ? new byte[0] : Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    private static void write(File file, byte[] data) {
        try {
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
