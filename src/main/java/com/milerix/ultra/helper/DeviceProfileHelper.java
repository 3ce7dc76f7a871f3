/*
 * Asks once which kind of device the app runs on and gates downloads on that answer.
 * ensureSelected reads a flag from the "PREF" preferences and, if it is unset, shows a modal
 * dialog with one button per device type built by addOption. A button click saves the type through
 * PreferenceHelper, sets the flag, closes the dialog and recreates the activity, so the next
 * ensureSelected call returns true. isDownloadAllowed later reads the saved type back.
 */
package com.milerix.ultra.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class DeviceProfileHelper {

    /**
     * Returns true at once when a profile was chosen earlier; otherwise it builds and shows the
     * chooser and returns false.
     */
    public static boolean ensureSelected(final Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        // Only the option click handler in addOption writes this flag, so it stays false until the
        // user picks a button.
        if (prefs.getBoolean("device_profile_selected", false)) {
            return true;
        }

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        root.setBackgroundColor(0xFF121212);

        TextView title = new TextView(activity);
        title.setText("Como voce vai usar o aplicativo?");
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(24);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 0, 0, 16);
        root.addView(title);

        TextView subtitle = new TextView(activity);
        subtitle.setText("Escolha o tipo deste aparelho");
        subtitle.setTextColor(0xFFCCCCCC);
        subtitle.setTextSize(16);
        subtitle.setGravity(Gravity.CENTER);
        subtitle.setPadding(0, 0, 0, 16);
        root.addView(subtitle);

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Each button's tag becomes the stored device type; of these four, only "mobile" and
        // "tablet" pass isDownloadAllowed.
        addOption(activity, row, "TV", "tv");
        addOption(activity, row, "TV Box", "tvbox");
        addOption(activity, row, "Celular", "mobile");
        addOption(activity, row, "Tablet", "tablet");
        root.addView(row);

        // The row holds the dialog, so an option button can dismiss it before recreating.
        row.setTag(new AlertDialog.Builder(activity)
            .setView(root)
            .setCancelable(false)
            .show());
        // False means the dialog is now showing and the caller should stop its setup. Because the
        // dialog cannot be cancelled, only an option button dismisses it, before recreating the
        // activity.
        return false;
    }

    /**
     * The match ignores case, so "Mobile" counts. A null, unknown, "tv" or "tvbox" type yields
     * false.
     */
    public static boolean isDownloadAllowed(Context context) {
        String type = new PreferenceHelper(context).getSharedPreferenceDeviceType();
        return "mobile".equalsIgnoreCase(type) || "tablet".equalsIgnoreCase(type);
    }

    private static void addOption(final Activity activity, LinearLayout row, String label, final String type) {
        Button button = new Button(activity);
        button.setText(label);
        button.setTag(type);
        button.setAllCaps(false);
        button.setTextSize(18);
        button.setTextColor(0xFFFFFFFF);
        button.setMinHeight(72);
        button.setFocusableInTouchMode(false);
        button.setFocusable(true);
        // getIdentifier returns 0 when no drawable has this name, and the platform's default
        // button background is then kept.
        int bg = activity.getResources().getIdentifier("btn_fav_bg", "drawable", activity.getPackageName());
        if (bg != 0) {
            button.setBackgroundResource(bg);
        }
        // Stores the chosen device type from the button tag and restarts the activity
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                PreferenceHelper prefHelper = new PreferenceHelper(activity);
                prefHelper.setSharedPreferenceDeviceType(tag);
                activity.getSharedPreferences("PREF", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("device_profile_selected", true)
                    .apply();
                ((AlertDialog) ((View) v.getParent()).getTag()).dismiss();
                // apply updates the in-memory preferences at once, so the recreated activity's
                // ensureSelected sees the flag even before it reaches disk.
                activity.recreate();
            }
        });

        // Zero width with weight 1 splits the row's width evenly among the four buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        params.setMargins(8, 8, 8, 8);
        row.addView(button, params);
    }
}
