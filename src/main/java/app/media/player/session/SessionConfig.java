package app.media.player.session;

/**
 * Session of the signed-in user, sent with every stream request (header X-Session-Id).
 */
public class SessionConfig {
    public static String sessionId = "";
}
