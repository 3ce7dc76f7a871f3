/*
 * Carries a stream id onto the UI thread and calls openChannelOnUi there, since it shows toasts
 * and starts activities.
 */
package com.milerix.ultra.activities;

class MacOpen implements Runnable {
        final MacProgramActivity activity;
        final String streamId;

        MacOpen(MacProgramActivity a, String s) {
            activity = a;
            streamId = s;
        }

        @Override
        public void run() {
            activity.openChannelOnUi(streamId);
        }
    }
