/*
 * Lets page JavaScript call openChannel; because bridge calls arrive off the UI thread, MacOpen
 * reposts the stream id there.
 */
package com.milerix.ultra.activities;

import android.webkit.JavascriptInterface;

class MacBridge {
        final MacProgramActivity activity;

        MacBridge(MacProgramActivity a) {
            activity = a;
        }

        @JavascriptInterface
        public void openChannel(final String streamId) {
            activity.runOnUiThread(new MacOpen(activity, streamId));
        }
    }
