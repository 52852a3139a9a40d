// Stand-in for the app's backend server (the real one can't be had): a small HTTP server on the JDK's com.sun.net.httpserver that keeps accounts, sessions and media in memory and files under a temp folder, and answers in the app's {"code","desc","biz"} envelope.
package com.ralvafen.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start it with {@code java com.ralvafen.stub.server.BackendServer [port]} or in-process with
 * {@link #start(int)} (port 0 picks a free one); point the app's "env" preference at
 * {@link #baseUrl()}. Accounts and media are held by {@link #accounts} and {@link #media}, which
 * tests may read (for example the last e-mail code sent).
 */
public class BackendServer {

    public static final String OK = "000000";
    public static final String SESSION_EXPIRED = "999997";
    public static final String BAD_REQUEST = "999999";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final File dir;
    public final Accounts accounts;
    public final Media media;
    private HttpServer http;
    private LiveTranscripts live;
    private ServerSocket front;
    private ExecutorService executor;
    private final Set<Socket> open = Collections.synchronizedSet(new HashSet<>());

    public BackendServer(File dir) {
        this.dir = dir;
        accounts = new Accounts(this);
        media = new Media(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println("Backend stand-in serving " + server.baseUrl() + " (files under " + server.dir + ")");
    }

    /**
     * The port takes both HTTP and the live-transcription WebSocket: each connection is handed to
     * the JDK HTTP server or, when it asks for a WebSocket upgrade, to LiveTranscripts.
     */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(Files.createTempDirectory("backend-standin").toFile());
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-standin");
            t.setDaemon(true);
            return t;
        });
        server.http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(server.executor);
        server.http.start();
        server.live = new LiveTranscripts(server, new InetSocketAddress(loopback, 0));
        server.live.start();
        try {
            server.live.started.await();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        server.front = new ServerSocket(port, 50, loopback);
        server.executor.execute(server::accept);
        return server;
    }

    public int port() {
        return front.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        try {
            front.close();
            live.stop(0);
        } catch (IOException | InterruptedException ignored) {
        }
        http.stop(0);
        List<Socket> sockets;
        synchronized (open) {
            sockets = new ArrayList<>(open);
        }
        for (Socket socket : sockets) {
            close(socket);
        }
        executor.shutdownNow();
    }

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                executor.execute(() -> forward(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void forward(Socket client) {
        Socket backend = null;
        try {
            open.add(client);
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            int last = 0;
            while (head.size() < 65536 && (b = in.read()) >= 0) {
                head.write(b);
                last = last << 8 | b;
                if (last == 0x0d0a0d0a) {
                    break;
                }
            }
            boolean upgrade = head.toString("ISO-8859-1").toLowerCase().contains("upgrade: websocket");
            backend = new Socket(InetAddress.getLoopbackAddress(), upgrade ? live.getPort() : http.getAddress().getPort());
            open.add(backend);
            backend.getOutputStream().write(head.toByteArray());
            CountDownLatch answered = new CountDownLatch(1);
            Socket from = backend;
            executor.execute(() -> {
                pump(from, client);
                answered.countDown();
            });
            pump(client, backend);
            answered.await();
        } catch (IOException | InterruptedException ignored) {
        } finally {
            close(client);
            close(backend);
        }
    }

    private static void pump(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                to.shutdownOutput();
            } catch (IOException ignored) {
            }
        }
    }

    private void close(Socket socket) {
        if (socket != null) {
            open.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(HttpExchange exchange) {
        Reply reply;
        Req req = null;
        try {
            req = new Req(exchange);
            synchronized (this) {
                reply = route(req);
            }
        } catch (Exception e) {
            reply = fail(BAD_REQUEST, "Bad request: " + e);
        }
        try {
            reply.send(exchange, req == null ? "GET" : req.method);
        } catch (IOException ignored) {
        } finally {
            exchange.close();
        }
    }

    private Reply route(Req req) {
        String p = req.path;
        if (p.startsWith("XFTJAppOverseasService/v1/account/") || p.startsWith("XFTJAppOverseasService/v1/app/")) {
            return accounts.handle(req, p.substring("XFTJAppOverseasService/v1/".length()));
        }
        if (p.startsWith("XFTJAppOverseasService/v1/") || p.startsWith("MediaStreamService/")
                || p.startsWith("ExampleAppService/") || p.startsWith("UpdateService/") || p.startsWith("share/")) {
            return media.handle(req, p);
        }
        if (p.startsWith("overseasApp/")) {
            String name = p.substring(p.lastIndexOf('/') + 1).replace(".html", "").replace('-', ' ');
            return html(name, "<p>" + escape(name) + " page of the backend stand-in.</p>");
        }
        return new Reply(404, "text/plain", ("No such path: " + p).getBytes(StandardCharsets.UTF_8));
    }

    /** The signed-in user, or null when the session header names no live session. */
    Accounts.User user(Req req) {
        String session = req.header("X-Session-Id");
        return session == null ? null : accounts.bySession(session);
    }

    // replies

    static Reply ok(Object biz) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", OK);
        body.put("desc", "success");
        body.put("biz", biz);
        return json(body);
    }

    static Reply fail(String code, String desc) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("desc", desc);
        body.put("biz", null);
        return json(body);
    }

    static Reply sessionExpired() {
        return fail(SESSION_EXPIRED, "Session expired, please sign in again");
    }

    static Reply json(Object body) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * A file body; a "bytes=a-b" range (b may pass the end) answers 206 with that part.
     */
    static Reply file(byte[] data, String type, String range) {
        int start = 0;
        int end = data.length - 1;
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            start = parts[0].isEmpty() ? 0 : Integer.parseInt(parts[0].trim());
            if (parts.length > 1 && !parts[1].trim().isEmpty()) {
                end = Math.min(end, Integer.parseInt(parts[1].trim()));
            }
            if (start > end && data.length > 0 || start > data.length) {
                Reply reply = new Reply(416, type, new byte[0]);
                reply.headers.put("Content-Range", "bytes */" + data.length);
                return reply;
            }
            status = 206;
        }
        byte[] part = new byte[Math.max(0, end - start + 1)];
        System.arraycopy(data, start, part, 0, part.length);
        Reply reply = new Reply(status, type, part);
        reply.headers.put("Accept-Ranges", "bytes");
        if (status == 206) {
            reply.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        return reply;
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        void send(HttpExchange exchange, String method) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            if ("HEAD".equals(method)) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                exchange.sendResponseHeaders(status, -1);
                return;
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /**
     * One request: its path without the leading "/", query, headers, body, and the body read as
     * JSON or as multipart form fields when it is one.
     */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        final byte[] body;
        final JsonElement json;
        final Map<String, Part> form = new HashMap<>();

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String raw = exchange.getRequestURI().getRawPath();
            path = URLDecoder.decode(raw.replaceAll("^/+", ""), "UTF-8");
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            body = readAll(exchange.getRequestBody());
            String type = header("Content-Type");
            JsonElement parsed = null;
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(type);
            } else if (body.length > 0) {
                try {
                    parsed = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                } catch (RuntimeException notJson) {
                    parsed = null;
                }
            }
            json = parsed;
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** A query parameter, else a top-level field of a JSON body, else a form field. */
        String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (json != null && json.isJsonObject()) {
                JsonElement value = json.getAsJsonObject().get(name);
                if (value != null && !value.isJsonNull()) {
                    return value.isJsonPrimitive() ? value.getAsString() : value.toString();
                }
            }
            Part part = form.get(name);
            return part == null || part.fileName != null ? null : new String(part.data, StandardCharsets.UTF_8);
        }

        String param(String name, String fallback) {
            String value = param(name);
            return value == null ? fallback : value;
        }

        long longParam(String name, long fallback) {
            try {
                return Long.parseLong(param(name, "").trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        JsonObject object() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        private void parseMultipart(String type) {
            int at = type.indexOf("boundary=");
            if (at < 0) {
                return;
            }
            byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, boundary, 0);
            while (pos >= 0) {
                int headerStart = pos + boundary.length + 2;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
                int next = indexOf(body, boundary, headerStart);
                if (headerEnd < 0 || next < 0) {
                    return;
                }
                String partHeaders = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
                byte[] data = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                String name = attribute(partHeaders, "name");
                if (name != null) {
                    form.put(name, new Part(attribute(partHeaders, "filename"), data));
                }
                pos = next;
            }
        }

        private static String attribute(String headers, String key) {
            int at = headers.indexOf(" " + key + "=\"");
            if (at < 0) {
                at = headers.indexOf(";" + key + "=\"");
            }
            if (at < 0) {
                return null;
            }
            int start = at + key.length() + 3;
            return headers.substring(start, headers.indexOf('"', start));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    static final class Part {
        final String fileName;
        final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement element : array.getAsJsonArray()) {
                list.add(element.getAsString());
            }
        }
        return list;
    }
}
