// Stand-in for the backend's live transcription (RealTimeTranscriptService WebSocket, on Java-WebSocket's server): for the audio a signed-in user streams it answers partial and final sentences describing that audio, and stops at the end of the user's quota.
package com.ralvafen.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

class LiveTranscripts extends WebSocketServer {

    static final String PATH = "/RealTimeTranscriptService/v3/startAndListen";
    static final long SENTENCE_MS = 3000;
    static final long PARTIAL_MS = 500;
    /** The app streams 16 kHz 16-bit mono audio: 32 bytes a ms. */
    static final long BYTES_PER_MS = 32;

    /** One connection: who streams, since when, and the sentence being heard. */
    static class Session {
        final String userId;
        final long start = System.currentTimeMillis();
        long received;
        long sentenceStart;
        long lastPartial;
        long bytes;
        long level;
        int sentences;
        boolean charged;

        Session(String userId) {
            this.userId = userId;
        }
    }

    private final BackendServer server;
    final CountDownLatch started = new CountDownLatch(1);

    LiveTranscripts(BackendServer server, InetSocketAddress address) {
        super(address);
        this.server = server;
        setDaemon(true);
        setReuseAddr(true);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Accounts.User user;
        synchronized (server) {
            user = server.accounts.bySession(handshake.getFieldValue("X-Session-Id"));
        }
        if (!handshake.getResourceDescriptor().startsWith(PATH) || user == null) {
            conn.send(message("error", "340008"));
            conn.close(1000, "code " + BackendServer.SESSION_EXPIRED);
        } else if (user.remainingSeconds() <= 0) {
            conn.send(message("error", "340007"));
            conn.close(1000, "code 340007");
        } else {
            conn.setAttachment(new Session(user.userId));
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer audio) {
        Session session = conn.getAttachment();
        if (session == null) {
            return;
        }
        session.received += audio.remaining();
        audio.order(ByteOrder.LITTLE_ENDIAN);
        while (audio.remaining() > 1) {
            session.level += Math.abs(audio.getShort());
            session.bytes += 2;
        }
        long now = session.received / BYTES_PER_MS;
        Accounts.User user;
        synchronized (server) {
            user = server.accounts.users.get(session.userId);
        }
        if (user == null || now / 1000 >= user.remainingSeconds()) {
            conn.send(message("rttTimeLimit", "340009"));
            end(conn, session);
        } else if (now - session.sentenceStart >= SENTENCE_MS) {
            conn.send(sentence(session, now, true));
        } else if (now - session.lastPartial >= PARTIAL_MS) {
            session.lastPartial = now;
            conn.send(sentence(session, now, false));
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Session session = conn.getAttachment();
        if (session != null && text.contains("endSession")
                && "endSession".equals(JsonParser.parseString(text).getAsJsonObject().get("action").getAsString())) {
            if (session.bytes > 0) {
                conn.send(sentence(session, session.received / BYTES_PER_MS, true));
            }
            end(conn, session);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session session = conn.getAttachment();
        if (session != null) {
            charge(session);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    private void end(WebSocket conn, Session session) {
        charge(session);
        conn.close(1000, "endSession");
    }

    private void charge(Session session) {
        synchronized (server) {
            if (!session.charged) {
                session.charged = true;
                long seconds = (System.currentTimeMillis() - session.start + 999) / 1000;
                Accounts.User user = server.accounts.users.get(session.userId);
                server.accounts.charge(session.userId, user == null ? 0 : Math.min(seconds, user.remainingSeconds()));
            }
        }
    }

    /**
     * A result in the app's form: "content" holds {"cn":{"st":{type, bg, ed, rt:[{ws:[{cw:[{w, wp}]}]}]}}}
     * as a string; type "0" is a final sentence, "1" a partial one. Words are "n", the punctuation that
     * ends a clause or sentence is a word of its own marked "p".
     */
    private static String sentence(Session session, long now, boolean last) {
        long level = session.bytes == 0 ? 0 : session.level * 200 / (32768 * session.bytes);
        String text = String.format(Locale.ROOT, "Live part %d, %.1f KB of audio at level %d%%. ",
                session.sentences + 1, session.bytes / 1024f, level);
        JsonArray ws = new JsonArray();
        for (String word : text.split("(?<= )|(?=[,.] )")) {
            JsonObject cw = new JsonObject();
            cw.addProperty("w", word);
            cw.addProperty("wp", word.matches("[,.] ") ? "p" : "n");
            JsonArray cws = new JsonArray();
            cws.add(cw);
            JsonObject item = new JsonObject();
            item.add("cw", cws);
            ws.add(item);
        }
        JsonObject rt = new JsonObject();
        rt.add("ws", ws);
        JsonArray rts = new JsonArray();
        rts.add(rt);
        JsonObject st = new JsonObject();
        st.addProperty("type", last ? "0" : "1");
        st.addProperty("bg", session.sentenceStart);
        st.addProperty("ed", now);
        st.add("rt", rts);
        JsonObject cn = new JsonObject();
        cn.add("st", st);
        JsonObject content = new JsonObject();
        content.add("cn", cn);
        if (last) {
            session.sentences++;
            session.sentenceStart = now;
            session.bytes = 0;
            session.level = 0;
        }
        JsonObject result = new JsonObject();
        result.addProperty("action", "result");
        result.addProperty("type", "transcript");
        result.addProperty("content", content.toString());
        return result.toString();
    }

    private static String message(String action, String code) {
        JsonObject json = new JsonObject();
        json.addProperty("action", action);
        json.addProperty("code", code);
        return json.toString();
    }
}
