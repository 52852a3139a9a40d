// Stand-in for the backend's account side: e-mail codes, registration, login (e-mail and Google), sessions, e-mail change, account deletion, quota, policy consent, languages, versions, feedback, newcomer actions and subscriptions.
package com.ralvafen.stub.server;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvafen.stub.server.BackendServer.Reply;
import com.ralvafen.stub.server.BackendServer.Req;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static com.ralvafen.stub.server.BackendServer.fail;
import static com.ralvafen.stub.server.BackendServer.map;
import static com.ralvafen.stub.server.BackendServer.ok;
import static com.ralvafen.stub.server.BackendServer.sessionExpired;

public class Accounts {

    /** Seconds of free transcription each month, of the newcomer gift, and of a Pro month. */
    public static final long FREE_SECONDS = 30 * 60;
    public static final long GIFT_SECONDS = 10 * 60;
    public static final long PRO_SECONDS = 20 * 3600;
    static final long MONTH_MS = 30L * 24 * 3600 * 1000;

    static final String EXISTS = "310002";
    static final String WRONG_LOGIN = "310003";
    static final String BAD_CODE = "310006";
    static final String THIRD_PARTY_REFUSED = "310007";
    static final String NO_NEWER_VERSION = "200004";
    static final String PURCHASE_INVALID = "080001";
    static final String PURCHASE_DONE = "080006";

    static final String[][] LANGUAGES = {
            {"en_us", "English"}, {"zh_cn", "Chinese (Mandarin)"}, {"ja_jp", "Japanese"}, {"ko_kr", "Korean"},
            {"fr_fr", "French"}, {"de_de", "German"}, {"es_es", "Spanish"}};

    public static class User {
        public final String userId;
        public String email;
        String password;
        String googleId;
        String protocolVersion = "";
        String language = "";
        long lastLogin;
        public long freeLeft;
        public long freeExpire;
        long proLeft;
        long proExpire;
        boolean giftPopped;
        boolean guidancePopped;
        /** The free quota was renewed and the app has not been told yet. */
        boolean resetUntold;

        User(String userId, String email) {
            this.userId = userId;
            this.email = email;
            freeLeft = FREE_SECONDS + GIFT_SECONDS;
            freeExpire = System.currentTimeMillis() + MONTH_MS;
        }

        public boolean isPro() {
            return proExpire > System.currentTimeMillis();
        }

        public long remainingSeconds() {
            return freeLeft + (isPro() ? proLeft : 0);
        }
    }

    static class Order {
        final String orderId;
        final String userId;
        final String productId;
        String purchaseToken;

        Order(String orderId, String userId, String productId) {
            this.orderId = orderId;
            this.userId = userId;
            this.productId = productId;
        }
    }

    private final BackendServer server;
    private final Random random = new SecureRandom();
    public final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    final Set<String> usedTokens = new HashSet<>();
    /** Mail sent: {address, code, text}, oldest first; an activation mail's text is its link. */
    public final List<String[]> mailbox = new ArrayList<>();
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    public final List<JsonObject> logs = new ArrayList<>();
    /** Latest app version published, and the lowest one still allowed (older must update). */
    public String appVersion = "";
    public String minAppVersion = "";
    public String privacyVersion = "1.0";

    Accounts(BackendServer server) {
        this.server = server;
    }

    /** The last code mailed to this address, or null. */
    public synchronized String lastCode(String email) {
        for (int i = mailbox.size() - 1; i >= 0; i--) {
            if (mailbox.get(i)[0].equalsIgnoreCase(email)) {
                return mailbox.get(i)[1];
            }
        }
        return null;
    }

    User bySession(String sessionId) {
        String userId = sessions.get(sessionId);
        return userId == null ? null : users.get(userId);
    }

    User byEmail(String email) {
        for (User user : users.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    Reply handle(Req req, String path) {
        switch (path) {
            case "account/email/activate":
                return activate(req);
            case "account/email/register":
                return register(req);
            case "account/login":
                return login(req);
            case "account/thirdPartLogin":
                return thirdPartLogin(req);
            case "account/code/verify":
                return checkCode(req.param("email", ""), req.param("validateCode")) ? ok(map()) : fail(BAD_CODE, "Invalid verification code");
            case "app/version":
                return checkVersion(req.param("currentVersion", ""));
            case "app/policy":
                return ok(map("privacyVersion", privacyVersion));
            case "app/language":
                return languages(req, server.user(req));
            case "app/device/version":
                return server.media.firmwareFor(req);
            case "app/log":
                logs.add(req.object());
                return ok(map());
            default:
                break;
        }
        User user = server.user(req);
        if (user == null) {
            return sessionExpired();
        }
        switch (path) {
            case "account/logout":
                sessions.values().removeIf(user.userId::equals);
                return ok(map("sessionId", ""));
            case "account/info":
                return ok(loginRes(user, req.header("X-Session-Id"), false));
            case "account/email/sendCode":
                return sendEmailChangeCode(req.param("modifyEmail", ""));
            case "account/email/modify":
                return modifyEmail(user, req.param("newEmail", ""), req.param("validateCode"));
            case "account/code/send":
                sendCode(user.email, null);
                return ok(map());
            case "account/delete":
                return delete(user, req.param("validateCode"));
            case "account/quota":
                return ok(quota(user));
            case "account/quota/dispatch":
                return dispatch(user);
            case "account/protocol":
                return "POST".equals(req.method) ? consent(user, req) : ok(user.protocolVersion);
            case "account/action":
                return actions(user, BackendServer.strings(req.object().get("actionTypes")));
            case "account/subscribe/order":
                return order(user, req.param("productId", ""));
            case "account/subscribe/google":
                return verifyPurchase(user, req.object());
            case "app/feedback":
                feedback.add(map("userId", user.userId, "contactInfo", req.param("contactInfo", ""), "content", req.param("content", "")));
                return ok(map());
            case "app/language/default":
                return setLanguage(user, req.param("defaultLanguageType", ""));
            default:
                return fail(BackendServer.BAD_REQUEST, "Unknown call " + path);
        }
    }

    // e-mail codes and accounts

    /** With a link (a URL), the mail holds it with the address and code in its query. */
    synchronized void sendCode(String email, String link) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(email.toLowerCase(), code);
        String text = link == null ? code : link + "?email=" + URLEncoder.encode(email, StandardCharsets.UTF_8) + "&validateCode=" + code;
        mailbox.add(new String[]{email, code, text});
        System.out.println("[backend stand-in] mail to " + email + ": " + text);
    }

    boolean checkCode(String email, String code) {
        return code != null && code.equals(codes.get(email.toLowerCase()));
    }

    private Reply activate(Req req) {
        String email = req.param("email", "").trim();
        if (!email.contains("@")) {
            return fail(BackendServer.BAD_REQUEST, "Invalid e-mail address");
        }
        if (byEmail(email) != null) {
            return fail(EXISTS, "This e-mail address is already registered");
        }
        sendCode(email, server.baseUrl() + "account/complete");
        return ok(map("email", email));
    }

    private Reply register(Req req) {
        String email = req.param("email", "").trim();
        String password = req.param("password", "");
        if (byEmail(email) != null) {
            return fail(EXISTS, "This e-mail address is already registered");
        }
        if (!checkCode(email, req.param("validateCode"))) {
            return fail(BAD_CODE, "Invalid verification code");
        }
        if (password.isEmpty()) {
            return fail(BackendServer.BAD_REQUEST, "A password is required");
        }
        codes.remove(email.toLowerCase());
        User user = newUser(email);
        user.password = password;
        return ok(map("userInfo", userInfo(user), "sessionId", newSession(user)));
    }

    private Reply login(Req req) {
        User user = byEmail(req.param("email", "").trim());
        if (user == null || user.password == null || !user.password.equals(req.param("password"))) {
            return fail(WRONG_LOGIN, "Wrong e-mail address or password");
        }
        return ok(loginRes(user, newSession(user), true));
    }

    /**
     * Platform "1" is Google: the id token (base64url JSON) must name the user id sent with it.
     */
    private Reply thirdPartLogin(Req req) {
        String userId = req.param("thirdPartUserId", "");
        JsonObject token;
        try {
            token = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(req.param("accessToken", "")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            token = new JsonObject();
        }
        if (!"1".equals(req.param("thirdPartPlatform")) || userId.isEmpty()
                || !token.has("sub") || !userId.equals(token.get("sub").getAsString()) || !token.has("email")) {
            return fail(THIRD_PARTY_REFUSED, "Third-party sign-in was refused");
        }
        User user = null;
        for (User candidate : users.values()) {
            if (userId.equals(candidate.googleId)) {
                user = candidate;
            }
        }
        if (user == null) {
            String email = token.get("email").getAsString();
            user = byEmail(email);
            if (user == null) {
                user = newUser(email);
            }
            user.googleId = userId;
        }
        return ok(loginRes(user, newSession(user), true));
    }

    private User newUser(String email) {
        User user = new User(UUID.randomUUID().toString().replace("-", ""), email);
        users.put(user.userId, user);
        return user;
    }

    private String newSession(User user) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user.userId);
        return session;
    }

    private Map<String, Object> userInfo(User user) {
        return map("userId", user.userId, "email", user.email);
    }

    private Map<String, Object> loginRes(User user, String session, boolean login) {
        // globalFirstLogin: no default language chosen yet, so the app asks for one.
        Map<String, Object> res = map("sessionId", session, "userInfoDTO", userInfo(user), "firstLogin", user.lastLogin == 0,
                "globalFirstLogin", user.language.isEmpty(), "lastLoginTime", String.valueOf(user.lastLogin));
        if (login) {
            user.lastLogin = System.currentTimeMillis();
        }
        return res;
    }

    private Reply sendEmailChangeCode(String email) {
        if (!email.contains("@")) {
            return fail(BackendServer.BAD_REQUEST, "Invalid e-mail address");
        }
        if (byEmail(email) != null) {
            return fail(EXISTS, "This e-mail address is already in use");
        }
        sendCode(email, null);
        return ok(map());
    }

    private Reply modifyEmail(User user, String email, String code) {
        if (byEmail(email) != null) {
            return fail(EXISTS, "This e-mail address is already in use");
        }
        if (!checkCode(email, code)) {
            return fail(BAD_CODE, "Invalid verification code");
        }
        codes.remove(email.toLowerCase());
        user.email = email;
        return ok(map());
    }

    private Reply delete(User user, String code) {
        if (!checkCode(user.email, code)) {
            return fail(BAD_CODE, "Invalid verification code");
        }
        codes.remove(user.email.toLowerCase());
        users.remove(user.userId);
        sessions.values().removeIf(user.userId::equals);
        server.media.deleteAllOf(user.userId);
        return ok(map());
    }

    // quota

    private Map<String, Object> quota(User user) {
        refreshQuota(user);
        List<Map<String, Object>> quotas = new ArrayList<>();
        quotas.add(map("quotaType", "free", "remainQuantity", user.freeLeft, "expireTime", user.freeExpire));
        if (user.isPro()) {
            quotas.add(map("quotaType", "pro", "remainQuantity", user.proLeft, "expireTime", user.proExpire));
        }
        return map("userIdentityType", user.isPro() ? "subscribe" : "basic", "name", user.isPro() ? "Pro" : "Basic",
                "totalDuration", Math.max(FREE_SECONDS, user.freeLeft) + (user.isPro() ? PRO_SECONDS : 0), "remainDuration", user.remainingSeconds(),
                "quotas", quotas);
    }

    /** Renews the monthly free quota once its month is over. */
    private void refreshQuota(User user) {
        long now = System.currentTimeMillis();
        if (now < user.freeExpire) {
            return;
        }
        while (user.freeExpire <= now) {
            user.freeExpire += MONTH_MS;
        }
        user.freeLeft = FREE_SECONDS;
        user.resetUntold = true;
    }

    /** firstReset: the first dispatch since the free quota was renewed, whichever call renewed it. */
    private Reply dispatch(User user) {
        refreshQuota(user);
        boolean reset = user.resetUntold;
        user.resetUntold = false;
        return ok(map("firstReset", reset, "duration", user.remainingSeconds()));
    }

    /** Takes the seconds from Pro time first, then free time; false (nothing taken) when short. */
    boolean charge(String userId, long seconds) {
        User user = users.get(userId);
        if (user == null) {
            return false;
        }
        refreshQuota(user);
        if (user.remainingSeconds() < seconds) {
            return false;
        }
        long fromPro = user.isPro() ? Math.min(user.proLeft, seconds) : 0;
        user.proLeft -= fromPro;
        user.freeLeft -= seconds - fromPro;
        return true;
    }

    // policy, languages, versions, actions

    /** Type "1" records the accepted protocol version; "2" withdraws consent and ends the sessions. */
    private Reply consent(User user, Req req) {
        if ("2".equals(req.param("type"))) {
            user.protocolVersion = "";
            sessions.values().removeIf(user.userId::equals);
        } else {
            user.protocolVersion = req.param("protocolVersion", privacyVersion);
        }
        return ok(map());
    }

    private Reply languages(Req req, User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] language : LANGUAGES) {
            list.add(map("realTimeTranscriptLanguage", language[0].split("_")[0], "transcriptLanguage", language[0], "languageDesc", language[1]));
        }
        String accept = req.param("lang", req.header("Accept-Language") == null ? "en-US" : req.header("Accept-Language"));
        String system = "en_us";
        for (String[] language : LANGUAGES) {
            if (language[0].startsWith(accept.toLowerCase().replace('-', '_').split("[_,;]")[0] + "_")) {
                system = language[0];
                break;
            }
        }
        return ok(map("languageTypes", list,
                "defaultLanguageType", map("systemLanguageType", system, "userLanguageType", user == null ? "" : user.language)));
    }

    private Reply setLanguage(User user, String language) {
        for (String[] known : LANGUAGES) {
            if (known[0].split("_")[0].equalsIgnoreCase(language)) {
                user.language = known[0];
                return ok(map());
            }
        }
        return fail(BackendServer.BAD_REQUEST, "Unknown language " + language);
    }

    /** update 2: the current version is below the lowest allowed; 1: a newer one exists; 0: none. */
    private Reply checkVersion(String current) {
        int update = 0;
        if (!minAppVersion.isEmpty() && compareVersions(current, minAppVersion) < 0) {
            update = 2;
        } else if (!appVersion.isEmpty() && compareVersions(current, appVersion) < 0) {
            update = 1;
        }
        return ok(map("update", update, "latestVersion", appVersion.isEmpty() ? current : appVersion));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** Each newcomer action is "NOT_POPUP" the first time it is asked for and "POPUP" after. */
    private Reply actions(User user, List<String> types) {
        List<Map<String, Object>> views = new ArrayList<>();
        for (String type : types) {
            boolean popped;
            Map<String, Object> data = map();
            if ("NEWCOMER_GIFT_POPUP".equals(type)) {
                popped = user.giftPopped;
                user.giftPopped = true;
                data.put("giftDuration", GIFT_SECONDS / 60);
            } else if ("NEWCOMER_GUIDANCE".equals(type)) {
                popped = user.guidancePopped;
                user.guidancePopped = true;
            } else {
                continue;
            }
            views.add(map("actionType", type, "actionStatus", popped ? "POPUP" : "NOT_POPUP", "actionData", data));
        }
        return ok(map("userInteractionActionQueryViews", views));
    }

    // subscriptions

    private Reply order(User user, String productId) {
        if (productId.isEmpty()) {
            return fail(BackendServer.BAD_REQUEST, "No product");
        }
        Order order = new Order("SO" + UUID.randomUUID().toString().replace("-", "").substring(0, 16), user.userId, productId);
        orders.put(order.orderId, order);
        return ok(map("orderId", order.orderId));
    }

    /**
     * Accepts a purchase only if the store (the billing stand-in's paid flow) issued its token, for an
     * order this server made for this user, bought (state 1) by the same account; a purchase already
     * counted answers "080006".
     */
    private Reply verifyPurchase(User user, JsonObject purchase) {
        String token = string(purchase, "purchaseToken");
        Order order = orders.get(string(purchase, "obfuscatedProfileId"));
        if (!token.isEmpty() && usedTokens.contains(token)) {
            return fail(PURCHASE_DONE, "This purchase has already been verified");
        }
        if (!BillingClient.issued(token) || order == null || !order.userId.equals(user.userId)
                || !user.userId.equals(string(purchase, "obfuscatedAccountId")) || !"1".equals(string(purchase, "purchaseState"))) {
            return fail(PURCHASE_INVALID, "The purchase could not be verified");
        }
        usedTokens.add(token);
        order.purchaseToken = token;
        long now = System.currentTimeMillis();
        user.proExpire = Math.max(user.proExpire, now) + MONTH_MS;
        user.proLeft = PRO_SECONDS;
        return ok(map("orderId", order.orderId));
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
