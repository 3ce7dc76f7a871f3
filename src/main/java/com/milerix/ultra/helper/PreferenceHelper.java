/*
 * Wraps one private SharedPreferences file with typed getters and setters, one key per method.
 * Getters return a default when the key is absent, and setters write through apply. LiveActivity
 * reads back the category and channel positions written here to pick its channel.
 */
package com.milerix.ultra.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The app's settings, in the "PREF" preferences file that the helpers share. */
public class PreferenceHelper {

    private final SharedPreferences prefs;

    public PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
    }

    public List<String> getSharedPreferenceInvisibleLiveCategories() {
        // The stored set is copied into a new list, so callers can change it without touching the
        // preferences; an absent key gives an empty list.
        return new ArrayList<>(prefs.getStringSet("invisible_live_categories", new HashSet<String>()));
    }

    public boolean getSharedPreferenceISM3U() {
        return prefs.getBoolean("is_m3u", false);
    }

    public int getSharedPreferenceLiveOrder() {
        // Without a saved order, channels keep the order they were stored in.
        return prefs.getInt("live_order", RealmController.ORDER_STORED);
    }

    public int getSharedPreferenceCategoryPos() {
        return prefs.getInt("category_pos", 0);
    }

    public void setSharedPreferenceCategoryPos(int position) {
        prefs.edit().putInt("category_pos", position).apply();
    }

    public int getSharedPreferenceChannelPos() {
        return prefs.getInt("channel_pos", 0);
    }

    public void setSharedPreferenceChannelPos(int position) {
        prefs.edit().putInt("channel_pos", position).apply();
    }

    public String getSharedPreferenceDeviceType() {
        // Returns null when no type was ever saved, unlike the MAC address, which falls back to an
        // empty string.
        return prefs.getString("device_type", null);
    }

    public void setSharedPreferenceDeviceType(String type) {
        prefs.edit().putString("device_type", type).apply();
    }

    public String getSharedPreferenceMacAddress() {
        return prefs.getString("mac_address", "");
    }
}
