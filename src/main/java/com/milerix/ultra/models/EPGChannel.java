/*
 * A Realm-stored live channel with four strings, set once through the full constructor and read
 * through the realmGet$ accessors. Constants groups channels by category_id, RealmController
 * filters and sorts on it and name, and LiveActivity plays url.
 */
package com.milerix.ultra.models;

import io.realm.RealmObject;

/** A stored live channel; the realmGet$ names are Realm's accessor names. */
public class EPGChannel extends RealmObject {

    private String stream_id;
    private String category_id;
    private String name;
    private String url;

    /**
     * Realm needs a public no-argument constructor to create instances itself.
     */
    public EPGChannel() {
    }

    public EPGChannel(String streamId, String categoryId, String name, String url) {
        this.stream_id = streamId;
        this.category_id = categoryId;
        this.name = name;
        this.url = url;
    }

    public String realmGet$stream_id() {
        return stream_id;
    }

    public String realmGet$category_id() {
        return category_id;
    }

    public String realmGet$name() {
        return name;
    }

    public String realmGet$url() {
        return url;
    }
}
