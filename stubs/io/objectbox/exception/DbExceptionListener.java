// Stand-in for ObjectBox's DbExceptionListener: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox.exception;

public interface DbExceptionListener {
    void onDbException(Exception e);
}
