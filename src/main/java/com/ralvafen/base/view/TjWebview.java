/*
 * WebView subclass whose three constructors only pass their arguments to WebView, so layouts can
 * name it.
 */
package com.ralvafen.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the policy pages.
 */
public class TjWebview extends WebView {

    public TjWebview(Context context) {
        super(context);
    }

    public TjWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TjWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
