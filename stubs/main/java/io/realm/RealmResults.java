// Stand-in for Realm: an in-memory object store replacing the io.realm library, which is not served for the JVM.
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Live results: every read runs the query again against the current store. */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.evaluate().get(index);
    }

    @Override
    public int size() {
        return query.evaluate().size();
    }

    /** Iterates over the objects matching when the iteration starts. */
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(query.evaluate()).iterator();
    }

    /** Removes every object currently matching from the store; true if any was removed. */
    public boolean deleteAllFromRealm() {
        // Works outside a transaction; Realm throws IllegalStateException there.
        synchronized (Realm.LOCK) {
            List<E> matches = query.evaluate();
            Realm.remove(query.type(), matches);
            return !matches.isEmpty();
        }
    }
}
