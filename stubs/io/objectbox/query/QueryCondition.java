// Stand-in for ObjectBox's QueryCondition: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox.query;

public interface QueryCondition<T> {
    QueryCondition<T> and(QueryCondition<T> other);

    QueryCondition<T> or(QueryCondition<T> other);
}
