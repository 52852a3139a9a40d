package app.error;

/**
 * Codes of the backend's {"code","desc","biz"} answers.
 */
public class ErrorCodes {
    /** The session is unknown or has ended; one of the codes ResultConsumer logs out on. */
    public static final String CODE_LOGIN_EXPIRED = "100003";
    /** The media no longer exists on the server (DownloadTask retries on it). */
    public static final String CODE_NOT_FOUND = "200005";

    public static boolean isSessionExpired(String code) {
        return "999997".equals(code) || "310005".equals(code) || CODE_LOGIN_EXPIRED.equals(code);
    }
}
