package com.milerix.ultra.helper;

import com.milerix.ultra.models.CategoryModel;
import com.milerix.ultra.models.EPGChannel;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public class RealmController {

    /** Live order values: as stored, by name A to Z, by name Z to A. */
    public static final int ORDER_STORED = 0, ORDER_NAME_ASC = 1, ORDER_NAME_DESC = 2;

    private static RealmController instance;

    public final Realm realm;

    private RealmController() {
        realm = Realm.getDefaultInstance();
    }

    public static synchronized RealmController with() {
        if (instance == null) instance = new RealmController();
        return instance;
    }

    /**
     * The channels of one category whose name holds the search text, in the given order. M3U and
     * panel lists are stored the same way, so isM3U changes nothing here.
     */
    public RealmResults<EPGChannel> getLiveChannelsByCategory(CategoryModel category, String search,
                                                              boolean isM3U, int order) {
        RealmQuery<EPGChannel> query = realm.where(EPGChannel.class).equalTo("category_id", category.getId());
        if (search != null && search.length() > 0) query.contains("name", search);
        if (order == ORDER_NAME_ASC) query.sort("name", Sort.ASCENDING);
        else if (order == ORDER_NAME_DESC) query.sort("name", Sort.DESCENDING);
        return query.findAll();
    }
}
