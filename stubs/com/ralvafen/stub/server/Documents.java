// Stand-in for the backend's transcription and documents: a transcript computed from the uploaded audio (a sentence per 10 s, a paragraph per 30 s, its text describing that stretch of audio), txt/Word/HTML renderings of a stored transcript, and applying the app's text patches.
package com.ralvafen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

final class Documents {

    static final long SENTENCE_MS = 10000;
    static final int SENTENCES_PER_PARAGRAPH = 3;
    /** Audio bytes per millisecond assumed when the app sent no duration (128 kbit/s). */
    static final long BYTES_PER_MS = 16;

    private Documents() {
    }

    static long durationOf(Media.Item item, long audioBytes) {
        return item.duration > 0 ? item.duration : Math.max(1, audioBytes / BYTES_PER_MS);
    }

    /**
     * The transcript JSON the app reads: ps (pTime, role, words with text/time/wp/modal/rl), roles,
     * styles and images. Recordings over a minute get two speakers taking turns by paragraph unless
     * one speaker was asked for.
     */
    static String transcribe(Media.Item item, byte[] audio) {
        long duration = durationOf(item, audio.length);
        int count = (int) Math.max(1, (duration + SENTENCE_MS - 1) / SENTENCE_MS);
        boolean twoSpeakers = item.roleNum != 1 && duration > 60000;
        JsonArray ps = new JsonArray();
        JsonArray words = null;
        JsonObject paragraph = null;
        for (int i = 0; i < count; i++) {
            long start = i * SENTENCE_MS;
            long end = Math.min(duration, start + SENTENCE_MS);
            int role = twoSpeakers && (i / SENTENCES_PER_PARAGRAPH) % 2 == 1 ? 2 : 1;
            if (i % SENTENCES_PER_PARAGRAPH == 0) {
                paragraph = new JsonObject();
                paragraph.addProperty("role", String.valueOf(role));
                words = new JsonArray();
                paragraph.add("words", words);
                paragraph.add("pTime", times(start, end));
                ps.add(paragraph);
            }
            paragraph.add("pTime", times(paragraph.getAsJsonArray("pTime").get(0).getAsLong(), end));
            JsonObject word = new JsonObject();
            word.addProperty("text", describe(item, audio, duration, i, start, end));
            word.add("time", times(start, end));
            word.addProperty("wp", 0);
            word.addProperty("modal", false);
            word.addProperty("rl", role);
            words.add(word);
        }
        JsonArray roles = new JsonArray();
        for (int role = 1; role <= (twoSpeakers ? 2 : 1); role++) {
            JsonObject speaker = new JsonObject();
            speaker.addProperty("role", String.valueOf(role));
            speaker.addProperty("name", "Speaker " + role);
            roles.add(speaker);
        }
        JsonObject result = new JsonObject();
        result.add("ps", ps);
        result.add("roles", roles);
        result.add("styles", new JsonArray());
        result.add("images", BackendServer.GSON.toJsonTree(item.images));
        return result.toString();
    }

    /** One sentence: where it lies, how much audio it covers and how strong that audio is. */
    private static String describe(Media.Item item, byte[] audio, long duration, int index, long start, long end) {
        int from = (int) (audio.length * start / duration);
        int to = (int) Math.min(audio.length, audio.length * end / duration);
        long sum = 0;
        for (int k = from; k < to; k++) {
            sum += Math.abs((audio[k] & 0xff) - 128);
        }
        long level = to > from ? sum * 100 / (128L * (to - from)) : 0;
        boolean marked = false;
        for (long point : item.markPoints) {
            marked |= point >= start && point < end;
        }
        String name = item.name == null || item.name.isEmpty() ? "Recording" : item.name;
        return String.format(Locale.ROOT, "%s, part %d from %s to %s: %.1f KB of audio at level %d%%%s. ",
                name, index + 1, clock(start), clock(end), (to - from) / 1024f, level, marked ? ", marked" : "");
    }

    private static JsonArray times(long start, long end) {
        JsonArray array = new JsonArray();
        array.add(start);
        array.add(end);
        return array;
    }

    static String clock(long ms) {
        long s = ms / 1000;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /**
     * The transcript as text: a title, then per paragraph an optional "speaker  time" line and
     * its text, or one line per sentence with noParagraph.
     */
    static String plainText(Media.Item item, boolean speaker, boolean time, boolean noParagraph) {
        return render(item.name, item.result, speaker, time, noParagraph);
    }

    private static String render(String title, String resultJson, boolean speaker, boolean time, boolean noParagraph) {
        JsonObject result = JsonParser.parseString(resultJson).getAsJsonObject();
        Map<String, String> names = new HashMap<>();
        if (result.has("roles") && result.get("roles").isJsonArray()) {
            for (JsonElement role : result.getAsJsonArray("roles")) {
                JsonObject r = role.getAsJsonObject();
                names.put(r.get("role").getAsString(), r.has("name") ? r.get("name").getAsString() : "");
            }
        }
        StringBuilder text = new StringBuilder(title == null ? "" : title).append("\n\n");
        for (JsonElement element : result.getAsJsonArray("ps")) {
            JsonObject p = element.getAsJsonObject();
            String role = p.has("role") ? p.get("role").getAsString() : "";
            StringBuilder head = new StringBuilder();
            if (speaker) {
                head.append(names.containsKey(role) && !names.get(role).isEmpty() ? names.get(role) : "Speaker " + role);
            }
            if (time && p.has("pTime")) {
                head.append(head.length() > 0 ? "  " : "").append(clock(p.getAsJsonArray("pTime").get(0).getAsLong()));
            }
            if (head.length() > 0) {
                text.append(head).append('\n');
            }
            for (JsonElement word : p.getAsJsonArray("words")) {
                text.append(word.getAsJsonObject().get("text").getAsString().trim()).append(noParagraph ? "\n" : " ");
            }
            text.append(noParagraph ? "\n" : "\n\n");
        }
        return text.toString().trim() + "\n";
    }

    /** A minimal Word (.docx) file: one paragraph per line of the text rendering. */
    static byte[] docx(Media.Item item, boolean speaker, boolean time, boolean noParagraph) {
        StringBuilder body = new StringBuilder();
        for (String line : plainText(item, speaker, time, noParagraph).split("\n")) {
            body.append("<w:p><w:r><w:t xml:space=\"preserve\">").append(BackendServer.escape(line)).append("</w:t></w:r></w:p>");
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            entry(zip, "[Content_Types].xml", xml + "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                    + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                    + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                    + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>");
            entry(zip, "_rels/.rels", xml + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                    + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>");
            entry(zip, "word/document.xml", xml + "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
                    + body + "</w:body></w:document>");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, String content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    static String html(Media.Item item) {
        return html(item.name, item.result);
    }

    /** A share page of a transcript (or of one paragraph of it). */
    static String html(String title, String resultJson) {
        StringBuilder body = new StringBuilder();
        try {
            for (String paragraph : render("", resultJson, true, true, false).split("\n\n")) {
                body.append("<p>").append(BackendServer.escape(paragraph.trim()).replace("\n", "<br>")).append("</p>");
            }
        } catch (RuntimeException notATranscript) {
            body.append("<p>").append(BackendServer.escape(String.valueOf(resultJson))).append("</p>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + BackendServer.escape(title) + "</title></head><body><h1>"
                + BackendServer.escape(title) + "</h1>" + body + "</body></html>";
    }

    /** Applies the app's patches (diff-match-patch's text form) to text; null when a patch does not fit. */
    static String applyPatches(String text, String patches) {
        if (text == null) {
            return null;
        }
        DiffMatchPatch diffMatchPatch = new DiffMatchPatch();
        try {
            Object[] applied = diffMatchPatch.patchApply(new LinkedList<>(diffMatchPatch.patchFromText(patches)), text);
            for (boolean fitted : (boolean[]) applied[1]) {
                if (!fitted) {
                    return null;
                }
            }
            return (String) applied[0];
        } catch (IllegalArgumentException malformed) {
            return null;
        }
    }
}
