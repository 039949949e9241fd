// Stand-in for Realm: an in-memory object store replacing the io.realm library, which is not served for the JVM.
package io.realm;

import java.util.List;

/** Base class of the stored model classes. */
public abstract class RealmObject {

    /** Removes this very object (compared by identity) from the store. */
    public final void deleteFromRealm() {
        // Works outside a transaction, unlike Realm, which throws IllegalStateException.
        Realm.remove(getClass(), List.of(this));
    }
}
