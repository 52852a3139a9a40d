/*
 * Wraps a Java-WebSocket client for one connection. The constructor rewrites an http or https
 * address to ws or wss, and each socket callback forwards to the listener through target, which
 * returns it only while onlyKey is nonzero. Errors are logged whatever the key.
 */
package app.speech;

import com.ralvafen.base.utils.log.DebugLog;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * WebSocket client of one live-transcript connection. An http(s) address is opened as ws(s).
 * Events go to the listener only while the client holds a key, so a released client (key 0)
 * stays silent.
 */
public class SocketClient extends WebSocketClient {
    public SocketEventListener listener;
    /**
     * Volatile, as the socket callbacks read it on the connection's own thread while it is set
     * from elsewhere.
     */
    public volatile long onlyKey;

    public SocketClient(URI uri, HashMap<String, String> headers) {
        super(toSocketUri(uri), headers);
    }

    public static URI toSocketUri(URI uri) {
        String scheme = uri.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return uri;
        }
        try {
            return new URI(("http".equals(scheme) ? "ws" : "wss") + ":" + uri.getRawSchemeSpecificPart());
        } catch (URISyntaxException e) {
            return uri;
        }
    }

    public void setListener(SocketEventListener listener) {
        this.listener = listener;
    }

    public void setOnlyKey(long key) {
        this.onlyKey = key;
    }

    /**
     * With a key set but no listener this is still null, which is why each callback checks it.
     */
    private SocketEventListener target() {
        return onlyKey != 0 ? listener : null;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        SocketEventListener l = target();
        if (l != null) {
            l.onOpen(handshake);
        }
    }

    @Override
    public void onMessage(String message) {
        SocketEventListener l = target();
        if (l != null) {
            l.onMessage(message);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        SocketEventListener l = target();
        if (l != null) {
            l.onClose(code, reason, remote);
        }
    }

    @Override
    public void onError(Exception e) {
        DebugLog.e("SocketClient", "error", e);
        SocketEventListener l = target();
        if (l != null) {
            l.onError(e);
        }
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata frame) {
        // The library's own pong handling runs first; the listener hears of the pong after.
        super.onWebsocketPong(conn, frame);
        SocketEventListener l = target();
        if (l != null) {
            l.onPong();
        }
    }
}
