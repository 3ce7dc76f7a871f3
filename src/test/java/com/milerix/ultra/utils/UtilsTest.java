/*
 * Robolectric tests of three helpers that read the app's "PREF" shared preferences from the
 * application context. Downloads are refused when device_type is "tv"; on "mobile", an HLS link is
 * refused and a series episode is recorded in "mega_offline_downloads". A play event is posted to
 * a local Panel and read back from its posts.log. PipHelper reports picture-in-picture only after
 * enter is called.
 */
package com.milerix.ultra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.milerix.ultra.Panel;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void downloadRefusedForTvAndEnqueuedForPhone() {
        Context context = RuntimeEnvironment.getApplication();
        // Download records are kept in this preferences file, so the test can tell whether a
        // download was recorded.
        SharedPreferences records = context.getSharedPreferences("mega_offline_downloads", Context.MODE_PRIVATE);
        SharedPreferences pref = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        pref.edit().putString("device_type", "tv").commit();
        SimpleDownloadHelper.startDownload(context, "http://127.0.0.1/movie/1.mp4", "Filme");
        assertEquals("Downloads disponiveis apenas em celular e tablet.", ShadowToast.getTextOfLatestToast());
        // A refused download must leave no record behind.
        assertTrue(records.getAll().isEmpty());

        pref.edit().putString("device_type", "mobile").commit();
        SimpleDownloadHelper.startDownload(context, "http://127.0.0.1/live/index.m3u8", "Canal");
        // An ".m3u8" link is refused with a toast even on a mobile device.
        assertEquals("Download HLS ainda nao suportado", ShadowToast.getTextOfLatestToast());
        // The expected name shows the mapping: "Show", season "1" and "Ep 1: Pilot" become
        // "Show_1_Ep_1_Pilot_", and ".MKV?t=1" becomes ".mkv" with the query dropped.
        SimpleDownloadHelper.startSeriesDownload(context, "http://127.0.0.1/s/ep1.MKV?t=1", "Ep 1: Pilot", "Show", "1");
        assertEquals("Download iniciado no app", ShadowToast.getTextOfLatestToast());
        String path = null;
        // Takes the value of the last key ending in "_path". If there is none, path stays null and
        // the next line fails with a NullPointerException instead of an assertion message.
        for (String key : records.getAll().keySet()) if (key.endsWith("_path")) path = records.getString(key, null);
        // The text after the name's trailing underscore varies, so only the prefix and the
        // extension are checked.
        assertTrue(path, path.contains("VideoVault" + File.separator + "Show_1_Ep_1_Pilot_") && path.endsWith(".mkv"));
    }

    @Test
    public void analyticsEventIsPostedToPanel() throws Exception {
        Panel panel = new Panel();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The MAC goes first in the posted form body, URL-encoded, so each colon appears as
            // "%3A".
            context.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().putString("mac_address", "00:1A:79:00:00:01").commit();
            AnalyticsHelper.trackPlay(context, "Filme X", "movie");
            File log = new File(panel.folder, "posts.log");
            // The post may arrive after trackPlay returns, so the test polls until the log file
            // appears.
            Panel.waitFor(log::exists);
            String post = Files.readString(log.toPath());
            // Only the prefix is compared, so the speed value and anything after it are not
            // checked.
            assertTrue(post, post.startsWith("/api/analytics.php mac_address=00%3A1A%3A79%3A00%3A00%3A01&event_type=play"
                    + "&content_title=Filme+X&content_type=movie&speed_mbps="));
        } finally {
            // The server is stopped even when an assertion fails.
            panel.stop();
        }
    }

    @Test
    public void pipIsEnteredOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertFalse(PipHelper.isInPip(activity));
        PipHelper.enter(activity);
        assertTrue(PipHelper.isInPip(activity));
    }
}
