// Stand-in for ObjectBox's PropertyQueryCondition: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox.query;

public interface PropertyQueryCondition<T> extends QueryCondition<T> {
}
