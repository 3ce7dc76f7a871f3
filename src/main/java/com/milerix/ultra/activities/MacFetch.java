/*
 * Background job that runs the blocking fetch off the UI thread, then posts delivery to the
 * WebView; nothing is posted if the WebView is null.
 */
package com.milerix.ultra.activities;

import android.webkit.WebView;

class MacFetch implements Runnable {
        final MacProgramActivity activity;

        MacFetch(MacProgramActivity a) {
            activity = a;
        }

        @Override
        public void run() {
            final String body = activity.fetchBody();
            final WebView wv = activity.webView;
            if (wv != null) {
                wv.post(new MacDeliver(wv, body));
            }
        }
    }
