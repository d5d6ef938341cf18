package com.renvirel.handstoneintakeforms;

import android.content.Context;

/**
 * The object that NewWebView hands to its pages as "HtmlViewer".
 */
public class MyJavaScriptInterface {
    Context ctx;

    MyJavaScriptInterface(Context ctx) {
        this.ctx = ctx;
    }
}
