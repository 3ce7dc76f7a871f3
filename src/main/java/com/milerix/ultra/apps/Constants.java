package com.milerix.ultra.apps;

import android.content.Context;

import com.milerix.ultra.helper.RealmController;
import com.milerix.ultra.models.CategoryModel;
import com.milerix.ultra.models.EPGChannel;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    /**
     * Rebuilds LTVApp.live_categories_filter from the stored channels, one category per
     * category id in stored order, leaving out the invisible ones.
     */
    public static void getLiveGroupModels(List<String> invisible, Context context) {
        List<CategoryModel> groups = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (EPGChannel channel : RealmController.with().realm.where(EPGChannel.class).findAll()) {
            String id = channel.realmGet$category_id();
            if (id == null || seen.contains(id)) continue;
            seen.add(id);
            if (invisible == null || !invisible.contains(id)) groups.add(new CategoryModel(id));
        }
        LTVApp.live_categories_filter = groups;
    }
}
