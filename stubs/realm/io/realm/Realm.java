/*
 * Stand-in for Realm's database (io.realm), which needs its native library and bytecode plug-in
 * and cannot run here. It keeps objects in memory, per class, in the order they are stored, with
 * only the members the app calls.
 */
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static Realm defaultInstance;

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) defaultInstance = new Realm();
        return defaultInstance;
    }

    public synchronized <E extends RealmObject> E copyToRealm(E object) {
        tables.computeIfAbsent(object.getClass(), k -> new ArrayList<>()).add(object);
        return object;
    }

    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>((List<E>) new ArrayList<>(tables.getOrDefault(type, new ArrayList<>())));
    }
}
