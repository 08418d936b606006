// Stand-in for ObjectBox's DebugFlags: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox;

public final class DebugFlags {
    private DebugFlags() {
    }

    public static final int LOG_TRANSACTIONS_WRITE = 2;
}
