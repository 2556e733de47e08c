// Stand-in for Realm (see Realm.java): the objects a query found.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends ArrayList<E> {
    RealmResults(List<E> rows) {
        super(rows);
    }

    public boolean deleteAllFromRealm() {
        for (E row : this) Realm.delete(row);
        clear();
        return true;
    }
}
