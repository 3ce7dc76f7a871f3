/*
 * Wraps picture-in-picture calls for an Activity so callers need no API-level checks. enter
 * requests a 16:9 PiP window and isInPip reports the current mode. Both turn a null activity, an
 * older platform or a thrown error into a no-op or false.
 */
package com.milerix.ultra.utils;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.os.Build;
import android.util.Rational;

public final class PipHelper {

    private PipHelper() {
    }

    /**
     * Needs API 26 because PictureInPictureParams is used. Activities that are finishing or
     * already in PiP are left alone.
     */
    public static void enter(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        try {
            if (activity.isInPictureInPictureMode()) {
                return;
            }
            activity.enterPictureInPictureMode(
                    new PictureInPictureParams.Builder()
                            .setAspectRatio(new Rational(16, 9))
                            .build()
            );
        } catch (Throwable ignored) {
        }
    }

    public static boolean isInPip(Activity activity) {
        // API 24 is enough here, because isInPictureInPictureMode exists without the params class.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        try {
            return activity.isInPictureInPictureMode();
        } catch (Throwable ignored) {
            return false;
        }
    }
}
