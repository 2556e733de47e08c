package g3.videoeditor.videomaker.intromaker.database;

import java.util.List;

import io.realm.Realm;

public class RealmUtil {
    private static final RealmUtil instance = new RealmUtil();

    public static RealmUtil getInstance() {
        return instance;
    }

    /** Every stored object of the class. */
    public <E> List<E> getList(Class<E> clazz) {
        // Takes the default Realm just for this query and closes it in finally, so the instance is
        // released whether findAll returns or throws.
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.where(clazz).findAll();
        } finally {
            realm.close();
        }
    }
}
