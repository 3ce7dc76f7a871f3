/*
 * Tests three helpers under Robolectric: WatchlistHelper's per-name toggles, DeviceProfileHelper's
 * one-time profile dialog and the download rule it sets, and FakeProgressHelper's timed bar. The
 * progress steps run on the main looper, so the test moves them forward by advancing the looper's
 * clock by set amounts.
 */
package com.milerix.ultra.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void watchlistToggledTwiceEndsEmptyAndKeepsListsApart() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // toggleMovie returns the new state: true after adding the name, false after removing it;
        // movies and series are kept apart, so the name is not a series.
        assertTrue(WatchlistHelper.toggleMovie(context, "Filme"));
        assertTrue(WatchlistHelper.hasMovie(context, "Filme"));
        assertFalse(WatchlistHelper.hasSeries(context, "Filme"));
        assertFalse(WatchlistHelper.toggleMovie(context, "Filme"));
        assertTrue(WatchlistHelper.getMovieNames(context).isEmpty());
    }

    @Test
    public void chosenDeviceProfileIsSavedAndDecidesDownloads() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With no profile saved, ensureSelected shows the chooser and returns false, and downloads
        // stay refused until a choice is made.
        assertFalse(DeviceProfileHelper.ensureSelected(activity));
        assertFalse(DeviceProfileHelper.isDownloadAllowed(activity));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The chooser's options are found by view tag; picking mobile saves the profile, closes
        // the dialog and allows downloads.
        shadowOf(dialog).getView().findViewWithTag("mobile").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(DeviceProfileHelper.isDownloadAllowed(activity));
        assertTrue(DeviceProfileHelper.ensureSelected(activity));
    }

    @Test
    public void fakeProgressCreepsThenFinishesAndHides() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        TextView percent = new TextView(activity);
        FakeProgressHelper.start(bar, percent);
        // After 400 ms the bar reads 11%, and after another 10 s it has stopped at 95, so it never
        // reaches 100 without finish.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals("11%", percent.getText().toString());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(95, bar.getProgress());

        // finish jumps to 100% at once and hides the bar within 250 ms.
        FakeProgressHelper.finish(bar, percent);
        assertEquals("100%", percent.getText().toString());
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, bar.getVisibility());

        // A start right after finish must keep the bar visible, so the hide that finish scheduled
        // cannot hide the restarted bar.
        FakeProgressHelper.finish(bar, percent);
        FakeProgressHelper.start(bar, percent);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
