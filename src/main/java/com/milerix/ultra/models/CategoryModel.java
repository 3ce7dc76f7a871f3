/*
 * Immutable holder of one category id, which RealmController matches channels against.
 */
package com.milerix.ultra.models;

public class CategoryModel {

    private final String id;

    public CategoryModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
