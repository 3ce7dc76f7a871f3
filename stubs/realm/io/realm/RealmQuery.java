/* Stand-in for io.realm.RealmQuery (see Realm): filters and sorts a copy of one class's objects. */
package io.realm;

import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        rows.removeIf(row -> value == null ? row.field(field) != null : !value.equals(row.field(field)));
        return this;
    }

    public RealmQuery<E> contains(String field, String value) {
        rows.removeIf(row -> row.field(field) == null || !String.valueOf(row.field(field)).contains(value));
        return this;
    }

    public RealmQuery<E> sort(String field, Sort order) {
        // Rows are compared by their text, so numbers sort as strings (10 before 9), unlike Realm,
        // which sorts numeric fields numerically.
        Comparator<E> byField = Comparator.comparing(row -> String.valueOf(row.field(field)));
        rows.sort(order == Sort.DESCENDING ? byField.reversed() : byField);
        return this;
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(rows);
    }
}
