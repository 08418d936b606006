// Stand-in for ObjectBox's ToManyGetter: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox.internal;

import java.util.List;

public interface ToManyGetter<SOURCE, TARGET> extends java.io.Serializable {
    List<TARGET> getToMany(SOURCE object);
}
