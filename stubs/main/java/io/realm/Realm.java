// Stand-in for Realm: an in-memory object store replacing the io.realm library, which is not served for the JVM.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One process-wide store: a list of objects per model class, in insertion order, kept by
 * reference. Every read and write synchronizes on LOCK; a transaction also holds TRANSACTION so
 * the transactions of two threads do not interleave. Writes outside a transaction are allowed.
 */
public class Realm {
    static final Object LOCK = new Object();
    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    private static final ReentrantLock TRANSACTION = new ReentrantLock();
    private static final Realm INSTANCE = new Realm();

    private Realm() {
    }

    /** Empties the store, so the app starts with a fresh database. */
    public static void init(Context context) {
        synchronized (LOCK) {
            STORE.clear();
        }
    }

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        TRANSACTION.lock();
    }

    /**
     * Outside a transaction this does nothing, unlike Realm, which throws IllegalStateException.
     */
    public void commitTransaction() {
        if (TRANSACTION.isHeldByCurrentThread()) {
            TRANSACTION.unlock();
        }
    }

    /** Nothing to release: the store outlives every instance. */
    public void close() {
    }

    /**
     * Stores and returns this very object and keeps a duplicate primary key; Realm returns a
     * managed copy and throws on a duplicate.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        synchronized (LOCK) {
            objects(object.getClass()).add(object);
        }
        return object;
    }

    /** Replaces the stored object with the same primary key value, or else adds the object. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Field key = primaryKey(object.getClass());
        Object value = RealmQuery.read(object, key);
        synchronized (LOCK) {
            List<Object> list = objects(object.getClass());
            for (int i = 0; i < list.size(); i++) {
                if (Objects.equals(RealmQuery.read(list.get(i), key), value)) {
                    list.set(i, object);
                    return object;
                }
            }
            list.add(object);
        }
        return object;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (LOCK) {
            STORE.remove(clazz);
        }
    }

    /** The stored list of a class; callers hold LOCK. */
    static List<Object> objects(Class<?> clazz) {
        return STORE.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    /** Removes the given objects of a class, compared by identity. */
    static void remove(Class<?> clazz, Collection<?> victims) {
        Set<Object> set = Collections.newSetFromMap(new IdentityHashMap<>());
        set.addAll(victims);
        synchronized (LOCK) {
            objects(clazz).removeIf(set::contains);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field");
    }
}
