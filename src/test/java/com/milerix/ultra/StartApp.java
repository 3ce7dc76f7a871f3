/*
 * Starts MainActivity with the refresh extra so the list loads at once. It waits until a page
 * dialog appears or the status leaves the loading text, then prints the screen's texts and, if a
 * dialog appeared, every row of it. Nothing is asserted, so the only failure is waitFor's timeout
 * when neither happens.
 */
package com.milerix.ultra;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start: launches MainActivity under Robolectric against the panel that mega.panel
 * names (started beforehand) and prints what its screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent refresh = new Intent().putExtra("mega_refresh_mac", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, refresh).setup().get();
        TextView info = activity.findViewById(R.id.info);
        TextView status = activity.findViewById(R.id.status);
        // A dialog means the list was read; a status other than loading means the read ended in a
        // message without a page.
        Panel.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
                || !status.getText().toString().equals(activity.getString(R.string.loading)));
        System.out.println("== " + activity.getString(R.string.app_name) + " ==");
        System.out.println(info.getText());
        System.out.println(status.getText());
        System.out.println("[" + ((Button) activity.findViewById(R.id.sections)).getText() + "]");
        AlertDialog page = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Without a dialog the outcome is the message already printed above.
        if (page == null) return;
        ListAdapter rows = page.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) System.out.println("  " + rows.getItem(i));
    }
}
