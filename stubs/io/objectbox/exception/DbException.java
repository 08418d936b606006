// Stand-in for ObjectBox's DbException: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox.exception;

public class DbException extends RuntimeException {
    public DbException(String message) {
        super(message);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
