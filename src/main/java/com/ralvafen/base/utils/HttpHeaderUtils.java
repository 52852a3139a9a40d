package com.ralvafen.base.utils;

import java.util.Locale;

public class HttpHeaderUtils {

    /**
     * The device language as a language tag for the H5 pages, e.g. "en-US".
     */
    public static String getH5LanguageHeader() {
        return Locale.getDefault().toLanguageTag();
    }
}
