/* Stand-in for io.realm.RealmObject (see Realm): the base of stored classes. */
package io.realm;

public abstract class RealmObject {

    /** Reads a stored field by name, as Realm's queries do. */
    Object field(String name) {
        try {
            java.lang.reflect.Field f = getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + name + " in " + getClass().getName());
        }
    }
}
