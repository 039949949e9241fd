// Stand-in for Realm: an in-memory object store replacing the io.realm library, which is not served for the JVM.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
