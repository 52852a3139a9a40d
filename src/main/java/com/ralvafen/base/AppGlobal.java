package com.ralvafen.base;

import android.app.Application;

/**
 * Holds the running Application for the base utilities; TJApplication sets it in onCreate.
 */
public class AppGlobal {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
