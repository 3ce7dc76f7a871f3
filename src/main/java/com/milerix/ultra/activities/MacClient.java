/*
 * Starts the activity's data fetch each time a page finishes loading; startFetch itself ignores
 * every call after the first.
 */
package com.milerix.ultra.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class MacClient extends WebViewClient {
        final MacProgramActivity activity;

        MacClient(MacProgramActivity a) {
            activity = a;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            activity.startFetch();
        }
    }
