// Stand-in for Realm: an in-memory object store replacing the io.realm library, which is not served for the JVM.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions on the fields of one model class, read by reflection by their Java field name.
 * Numbers compare by value, whatever their boxed type.
 */
public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<E> order;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    /**
     * A value of a kind the field does not hold, such as a String for an int field, only gives no
     * match here; Realm throws IllegalArgumentException.
     */
    public RealmQuery<E> equalTo(String field, Integer value) {
        return matching(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return matching(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return matching(field, v -> same(v, value));
    }

    /** A null field value counts as not equal. */
    public RealmQuery<E> notEqualTo(String field, String value) {
        return matching(field, v -> !same(v, value));
    }

    public RealmQuery<E> isNotNull(String field) {
        return matching(field, Objects::nonNull);
    }

    /** The field holds a non-null, non-empty String. */
    public RealmQuery<E> isNotEmpty(String field) {
        return matching(field, v -> v instanceof String s && !s.isEmpty());
    }

    /** Nulls come first in ascending order; a further sort call breaks ties. */
    public RealmQuery<E> sort(String field, Sort sortOrder) {
        Field f = field(clazz, field);
        Comparator<E> c = (a, b) -> compare(read(a, f), read(b, f));
        if (sortOrder == Sort.DESCENDING) {
            c = c.reversed();
        }
        order = order == null ? c : order.thenComparing(c);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> all = evaluate();
        return all.isEmpty() ? null : all.get(0);
    }

    Class<E> type() {
        return clazz;
    }

    /** The objects matching now, in insertion order unless sorted. */
    List<E> evaluate() {
        List<E> result = new ArrayList<>();
        synchronized (Realm.LOCK) {
            for (Object o : Realm.objects(clazz)) {
                if (conditions.stream().allMatch(c -> c.test(o))) {
                    result.add(clazz.cast(o));
                }
            }
            if (order != null) {
                result.sort(order);
            }
        }
        return result;
    }

    private RealmQuery<E> matching(String field, Predicate<Object> test) {
        Field f = field(clazz, field);
        conditions.add(o -> test.test(read(o, f)));
        return this;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number x && b instanceof Number y) {
            return Double.compare(x.doubleValue(), y.doubleValue()) == 0;
        }
        return Objects.equals(a, b);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + clazz.getName());
    }

    static Object read(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
