/*
 * Callbacks a socket delivers to the engine: open, text message, pong, error, and close.
 */
package app.speech;

import org.java_websocket.handshake.ServerHandshake;

public interface SocketEventListener {
    void onClose(int i, String str, boolean z);

    void onError(Exception exc);

    void onPong();

    void onMessage(String str);

    void onOpen(ServerHandshake serverHandshake);
}
