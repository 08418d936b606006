// Stand-in for ObjectBox's DataSubscription: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox.reactive;

public interface DataSubscription {
    void cancel();

    boolean isCanceled();
}
