// Stand-in for ObjectBox's IdGetter: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
