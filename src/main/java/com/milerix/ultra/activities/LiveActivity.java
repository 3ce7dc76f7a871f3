/*
 * Plays one live channel full screen, with a translucent title bar laid over a VideoView built in
 * code. onCreate rebuilds the visible category list from the stored channels, takes the category
 * at the saved category position, and queries its channels in the saved live order. It then takes
 * the channel at the saved channel position, shows its name and plays its URL until onDestroy
 * stops playback.
 */
package com.milerix.ultra.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.milerix.ultra.apps.Constants;
import com.milerix.ultra.apps.LTVApp;
import com.milerix.ultra.helper.PreferenceHelper;
import com.milerix.ultra.helper.RealmController;
import com.milerix.ultra.models.EPGChannel;
import com.milerix.ultra.utils.Utils;

/**
 * Live TV: plays the channel at the saved category and channel positions, counted in the same
 * lists MacProgramActivity counted them in.
 */
public class LiveActivity extends Activity {

    public VideoView video;
    public TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.FullScreenCall(this);
        FrameLayout root = new FrameLayout(this);
        video = new VideoView(this);
        title = new TextView(this);
        title.setTextColor(0xFFFFFFFF);
        // Alpha 0x99 out of 0xFF leaves the black backing about 60% opaque, so the video shows
        // through behind the title.
        title.setBackgroundColor(0x99000000);
        root.addView(video);
        root.addView(title);
        setContentView(root);

        // The saved positions index lists rebuilt here, so they only name the intended channel
        // while the invisible categories, stored channels and live order are unchanged; neither
        // index is range-checked.
        PreferenceHelper pref = new PreferenceHelper(this);
        Constants.getLiveGroupModels(pref.getSharedPreferenceInvisibleLiveCategories(), this);
        // The empty search skips RealmController's name filter, so every channel of the category
        // counts.
        EPGChannel channel = RealmController.with().getLiveChannelsByCategory(
                LTVApp.live_categories_filter.get(pref.getSharedPreferenceCategoryPos()), "",
                pref.getSharedPreferenceISM3U(), pref.getSharedPreferenceLiveOrder())
                .get(pref.getSharedPreferenceChannelPos());
        title.setText(channel.realmGet$name());
        video.setMediaController(new MediaController(this));
        video.setVideoPath(channel.realmGet$url());
        video.start();
    }

    @Override
    protected void onDestroy() {
        video.stopPlayback();
        super.onDestroy();
    }
}
