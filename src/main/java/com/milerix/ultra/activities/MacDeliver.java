/*
 * Hands fetched text to the page's window.onProgram on the WebView's thread; JSONObject.quote
 * makes it a JavaScript string literal, and null is sent as an empty string.
 */
package com.milerix.ultra.activities;

import android.webkit.WebView;

import org.json.JSONObject;

class MacDeliver implements Runnable {
        final WebView webView;
        final String body;

        MacDeliver(WebView w, String b) {
            webView = w;
            body = b;
        }

        @Override
        public void run() {
            String payload = body == null ? "" : body;
            String js = "window.onProgram(" + JSONObject.quote(payload) + ");";
            webView.evaluateJavascript(js, null);
        }
    }
