/*
 * Drives MainActivity end to end under Robolectric against a local Panel serving a playlist of 250
 * live channels followed by one movie. Each test clicks the sections picker and then the page
 * dialogs Catalog shows. The list is read on a worker thread and the dialog appears only after the
 * UI-thread pass, so every step waits through Panel.waitFor. The cases cover paging at 200 rows,
 * playing a clicked row, the empty and unreachable messages, and the refresh extra.
 */
package com.milerix.ultra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Panel panel;

    @Before
    public void startPanel() throws Exception {
        panel = new Panel();
        StringBuilder list = new StringBuilder("#EXTM3U\n");
        for (int i = 0; i < 250; i++) {
            list.append("#EXTINF:-1,Canal ").append(i).append('\n')
                .append(panel.url("live/" + i + ".ts")).append('\n');
        }
        // rowPlaysItsUrl expects section 2 to list this entry first.
        list.append("#EXTINF:-1,Película\n").append(panel.url("movie/1.mp4")).append('\n');
        panel.put("playlist.m3u", list.toString());
    }

    @After
    public void stopPanel() {
        panel.stop();
        // mega.playlist is a system property, so leaving it set would redirect every later
        // MainActivity in the run.
        System.clearProperty("mega.playlist");
    }

    /**
     * Returns the first page that the chosen section opens, once a dialog other than the picker is
     * the latest one.
     */
    private static AlertDialog pickSection(MainActivity activity, int section) throws Exception {
        activity.findViewById(R.id.sections).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(picker).clickOnItem(section);
        return nextDialog(picker);
    }

    private static AlertDialog nextDialog(AlertDialog previous) throws Exception {
        // Each load shows a new dialog, so identity with the previous one tells when the next page
        // is up; waitFor gives up after 500 rounds of 20 ms sleeps.
        Panel.waitFor(() -> ShadowAlertDialog.getLatestDialog() != previous);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static Object row(AlertDialog page, int position) {
        return page.getListView().getAdapter().getItem(position);
    }

    private static int rows(AlertDialog page) {
        return page.getListView().getAdapter().getCount();
    }

    @Test
    public void sectionLoadsPagesForwardAndBack() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AlertDialog first = pickSection(activity, 1);
        // 200 channel rows plus a next-page row at position 200, so a page holds 200 entries.
        assertEquals(201, rows(first));
        assertEquals("Canal 0", row(first, 0));
        assertEquals("Página siguiente   ›", row(first, 200));

        shadowOf(first).clickOnItem(200);
        AlertDialog second = nextDialog(first);
        // One previous-page row on top and the remaining 50 channels, 200 to 249, with no next
        // row: 200 plus 50 covers all 250 channels.
        assertEquals(51, rows(second));
        assertEquals("‹   Página anterior", row(second, 0));
        assertEquals("Canal 200", row(second, 1));

        // The previous row lowers the page index and reloads with task 2, which reuses the cached
        // list instead of downloading again.
        shadowOf(second).clickOnItem(0);
        AlertDialog back = nextDialog(second);
        assertEquals("Canal 0", row(back, 0));
        assertEquals(201, rows(back));
    }

    @Test
    public void rowPlaysItsUrl() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AlertDialog page = pickSection(activity, 2);
        assertEquals("Película", row(page, 0));
        shadowOf(page).clickOnItem(0);
        // The condition is already true, so this idles the main looper once, which runs the
        // PlaybackCommand posted to the frame.
        Panel.waitFor(() -> true);
        VideoView video = activity.findViewById(R.id.video);
        assertEquals(panel.url("movie/1.mp4"), shadowOf(video).getVideoPath());
    }

    @Test
    public void emptySectionAndUnreachableListShowTheirMessages() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView status = activity.findViewById(R.id.status);
        activity.findViewById(R.id.sections).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(3);
        // Section 3 finds nothing in this playlist, so status shows its empty-section message and
        // no page dialog is awaited.
        Panel.waitFor(() -> status.getText().toString().startsWith("Sin contenido"));

        // Set before setupActivity because onCreate reads the property once; the missing file
        // makes the download fail, and the failure text lands in info, not status.
        System.setProperty("mega.playlist", panel.url("missing.m3u"));
        MainActivity unreachable = Robolectric.setupActivity(MainActivity.class);
        TextView info = unreachable.findViewById(R.id.info);
        unreachable.findViewById(R.id.sections).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Panel.waitFor(() -> info.getText().toString().startsWith("No se pudo leer la lista"));
    }

    @Test
    public void refreshExtraReloadsAtOnce() throws Exception {
        Intent refresh = new Intent().putExtra("mega_refresh_mac", true);
        Robolectric.buildActivity(MainActivity.class, refresh).setup();
        // No click is made: the extra alone starts load(0), and category is still 0, so the first
        // section's page appears.
        Panel.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog page = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotSame(null, page);
        assertEquals("Canal 0", row(page, 0));
    }
}
