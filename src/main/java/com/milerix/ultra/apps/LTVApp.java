package com.milerix.ultra.apps;

import android.app.Application;

import com.milerix.ultra.models.CategoryModel;
import com.renvavo.niceibo.mURL;

import java.util.List;

public class LTVApp extends Application {

    /** The visible live categories, refreshed by Constants.getLiveGroupModels. */
    public static List<CategoryModel> live_categories_filter;

    @Override
    public void onCreate() {
        super.onCreate();
        // The panel address is a setting, so a run can point the app at another server.
        mURL.mPanelURL = System.getProperty("mega.panel", mURL.mPanelURL);
    }
}
