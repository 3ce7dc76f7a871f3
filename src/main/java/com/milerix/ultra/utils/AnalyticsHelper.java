/*
 * Reports a playback or other event to the panel's analytics endpoint as a form-encoded POST on a
 * new background thread. trackPlay forwards to trackEvent with the event type "play". trackEvent
 * reads the stored MAC address and the current Wi-Fi link speed from estimateSpeed, encodes each
 * text field with safeEncode and posts them. Every failure is swallowed, so callers get neither a
 * result nor an error.
 */
package com.milerix.ultra.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.milerix.ultra.helper.PreferenceHelper;
import com.renvavo.niceibo.mURL;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AnalyticsHelper {

    /**
     * Returns the Wi-Fi link speed the platform reports, in Mbps. It returns 0 when there is no
     * Wi-Fi service, no connection info, a speed that is not positive, or any exception.
     */
    public static int estimateSpeed(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo info = wm.getConnectionInfo();
                if (info != null) {
                    int speed = info.getLinkSpeed();
                    if (speed > 0) return speed;
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * A null value is encoded as an empty string, so a missing field is sent empty rather than as
     * the text "null". For example, "a b&c" becomes "a+b%26c".
     */
    public static String safeEncode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void trackPlay(final Context context, final String title, final String contentType) {
        trackEvent(context, "play", title, contentType);
    }

    /**
     * Returns at once and does the work on an unmanaged thread, so events can arrive out of order
     * and nothing retries them. A null context sends nothing.
     */
    public static void trackEvent(final Context context, final String eventType, final String title, final String contentType) {
        if (context == null) return;

        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection connection = null;
                try {
                    PreferenceHelper helper = new PreferenceHelper(context);
                    String mac = helper.getSharedPreferenceMacAddress();
                    int speed = estimateSpeed(context);

                    String url = mURL.mBaseURl("api/analytics.php");
                    connection = (HttpURLConnection) new URL(url).openConnection();

                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    // The speed is an int and is appended unencoded; for example, a speed of 72
                    // adds "&speed_mbps=72".
                    String data = "mac_address=" + safeEncode(mac)
                            + "&event_type=" + safeEncode(eventType)
                            + "&content_title=" + safeEncode(title)
                            + "&content_type=" + safeEncode(contentType)
                            + "&speed_mbps=" + speed;

                    try (OutputStream os = connection.getOutputStream()) {
                        os.write(data.getBytes("UTF-8"));
                        os.flush();
                    }

                    // Reading the response code forces the exchange to complete; the response body
                    // is ignored.
                    connection.getResponseCode();
                } catch (Exception e) {
                } finally {
                    // Runs in finally so the connection is released even when opening it or
                    // writing to it throws.
                    if (connection != null) connection.disconnect();
                }
            }
        }).start();
    }
}
