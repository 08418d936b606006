// Stand-in for ObjectBox's QueryFilter: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox.query;

public interface QueryFilter<T> {
    boolean keep(T entity);
}
