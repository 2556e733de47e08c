// Stand-in for Realm: its Java library needs native code and a build-time enhancer, neither of
// which this build has. Objects are kept in memory, per class, keyed by their "id" field.
package io.realm;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {
    private static final Map<Class<?>, Map<Object, Object>> TABLES = new HashMap<>();
    private static final ReentrantLock WRITE = new ReentrantLock();

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void beginTransaction() {
        WRITE.lock();
    }

    public void commitTransaction() {
        WRITE.unlock();
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        synchronized (TABLES) {
            List<E> rows = new ArrayList<>();
            for (Object o : table(clazz).values()) rows.add(clazz.cast(o));
            return new RealmQuery<>(rows);
        }
    }

    /** Adds each object, or replaces the stored one with the same id. */
    public <E> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> copied = new ArrayList<>();
        synchronized (TABLES) {
            for (E o : objects) {
                table(o.getClass()).put(field(o, "id"), o);
                copied.add(o);
            }
        }
        return copied;
    }

    @Override
    public void close() {
    }

    static void delete(Object o) {
        synchronized (TABLES) {
            table(o.getClass()).remove(field(o, "id"));
        }
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(o.getClass().getName() + " has no field " + name, e);
        }
    }

    private static Map<Object, Object> table(Class<?> clazz) {
        Map<Object, Object> t = TABLES.get(clazz);
        if (t == null) TABLES.put(clazz, t = new LinkedHashMap<>());
        return t;
    }
}
