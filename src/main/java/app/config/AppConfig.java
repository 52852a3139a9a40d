package app.config;

import android.util.Base64;

import app.config2.SpHelper;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the live-transcript requests. The signature is HMAC-SHA256, keyed with the user's session
 * id, over carrier id, date, method, path, query and random id, one per line, in Base64. The date
 * follows the server's clock once setServerTime has given the offset.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private final SecureRandom random = new SecureRandom();
    private volatile long serverTimeDelta;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Server time minus local time, in ms.
     */
    public void setServerTime(long delta) {
        serverTimeDelta = delta;
    }

    public String getDateHeader() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(System.currentTimeMillis() + serverTimeDelta));
    }

    /**
     * 32 random hex digits.
     */
    public String generateRandomId() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) {
            id.append(String.format(Locale.US, "%02x", b));
        }
        return id.toString();
    }

    public String getHmacKey(String carrierId, String date, String path, String query, String randomId) {
        String text = carrierId + "\n" + date + "\nGET\n" + path + "\n" + query + "\n" + randomId;
        String key = SpHelper.get("sessionId", "");
        if (key.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
