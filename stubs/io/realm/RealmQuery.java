// Stand-in for Realm (see Realm.java): a query over a copy of one class's stored objects.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {
    private final List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        List<E> kept = new ArrayList<>();
        for (E row : rows) {
            if (((Number) Realm.field(row, fieldName)).intValue() > value) kept.add(row);
        }
        return new RealmQuery<>(kept);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(rows);
    }
}
