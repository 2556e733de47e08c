/*
 * Keeps a list under one Hawk key. Each add rereads the whole list, appends the item, and writes
 * it all back, and nothing filters duplicates.
 */
package g3.videov2.module.uihome.template.cache;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

/** A list of T kept in Hawk under key. */
public class HawkUtils<T> {
    private final String key;

    public HawkUtils(String key) {
        this.key = key;
    }

    public ArrayList<T> getListAllDataCache() {
        // A missing key yields a new empty list.
        return Hawk.get(key, new ArrayList<T>());
    }

    public void addCacheItem(T item) {
        ArrayList<T> list = getListAllDataCache();
        list.add(item);
        Hawk.put(key, list);
    }
}
