// Stand-in for ObjectBox's QueryConsumer: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox.query;

public interface QueryConsumer<T> {
    void accept(T data);
}
