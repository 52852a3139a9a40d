package app.config;

import android.text.TextUtils;

import app.config2.SpHelper;

/**
 * Backend address. The "env" preference holds one of the environment names EnvConfigActivity
 * lists, or a full URL (for example http://127.0.0.1:8080/); baseUrl, BASE_URL and webHost follow
 * it and always end in "/".
 */
public class ApiConfig {

    public static final String ENV_KEY = "env";
    public static final String DEFAULT_ENV = "testbox";

    public static String baseUrl = hostOf(DEFAULT_ENV);
    public static String BASE_URL = baseUrl;
    public static String webHost = baseUrl;

    /**
     * Reads the stored environment; called once when the application starts.
     */
    public static void init() {
        apply(SpHelper.get(ENV_KEY, DEFAULT_ENV));
    }

    public static void saveEnv(String env) {
        SpHelper.put(ENV_KEY, env);
        apply(env);
    }

    public static void apply(String env) {
        baseUrl = hostOf(env);
        BASE_URL = baseUrl;
        webHost = baseUrl;
    }

    /**
     * An unknown name falls back to the default environment.
     */
    public static String hostOf(String env) {
        if (!TextUtils.isEmpty(env) && (env.startsWith("http://") || env.startsWith("https://"))) {
            return env.endsWith("/") ? env : env + "/";
        }
        if ("dev".equals(env)) {
            return "http://dev.env.example/";
        } else if ("testrec".equals(env)) {
            return "http://test.env.example/";
        } else if ("release".equals(env)) {
            return "https://www.env.example/";
        }
        return "http://test-integ.env.example/";
    }

    public static String privacyPath() {
        return "overseasApp/policy/privacy.html";
    }

    public static String termsPath() {
        return "overseasApp/policy/terms.html";
    }

    public static String privacyUpdatePath() {
        return "overseasApp/policy/privacy-update.html";
    }

    public static String rulePath() {
        return "overseasApp/policy/rules.html";
    }

    public static String getHelpPath() {
        return "overseasApp/help/index.html";
    }

    public static String getOpenSourceUrl() {
        return webHost + "overseasApp/about/open-source.html";
    }
}
