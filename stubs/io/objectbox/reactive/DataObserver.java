// Stand-in for ObjectBox's DataObserver: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox.reactive;

public interface DataObserver<T> {
    void onData(T data);
}
