// Stand-in for ObjectBox's RelationInfo: the native library is not served for Arm; in-memory store (see BoxStore).
package io.objectbox.relation;

import io.objectbox.EntityInfo;
import io.objectbox.internal.ToManyGetter;

/** A to-many relation: its source and target entities, how to get the list, its id. */
public class RelationInfo<SOURCE, TARGET> implements java.io.Serializable {
    public final EntityInfo<SOURCE> sourceInfo;
    public final EntityInfo<TARGET> targetInfo;
    public final ToManyGetter<SOURCE, TARGET> toManyGetter;
    public final int relationId;

    public RelationInfo(EntityInfo<SOURCE> sourceInfo, EntityInfo<TARGET> targetInfo,
                        ToManyGetter<SOURCE, TARGET> toManyGetter, int relationId) {
        this.sourceInfo = sourceInfo;
        this.targetInfo = targetInfo;
        this.toManyGetter = toManyGetter;
        this.relationId = relationId;
    }
}
