/*
 * Writes SpaceAiMembers objects through a store cursor. put reads the three optional fields and
 * turns the permission type into text with a converter. It then passes the non-null values to one
 * collect call, which stores the row and returns its id. That id is written back to the object.
 * SpaceAiMembers_ hands out the nested Factory so the store can create this cursor for a
 * transaction.
 */
package com.next.space.cflow.user.model;

import com.next.space.block.model.PermissionDTO;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SpaceAiMembersCursor extends Cursor<SpaceAiMembers> {
    // @formatter:off
    private static final SpaceAiMembers_.SpaceAiMembersIdGetter ID_GETTER = SpaceAiMembers_.__ID_GETTER;

    private final static int __ID_type = SpaceAiMembers_.type.id;
    /**
     * One converter per cursor instance; unlike the ids around it, it is not static.
     */
    private final PermissionTypeConverter typeConverter = new PermissionTypeConverter();
    private final static int __ID_uuid = SpaceAiMembers_.uuid.id;
    private final static int __ID_spaceId = SpaceAiMembers_.spaceId.id;
    // @formatter:on

    static final class Factory implements CursorFactory<SpaceAiMembers> {
        @Override
        public Cursor<SpaceAiMembers> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new SpaceAiMembersCursor(tx, cursor, boxStoreForEntities);
        }
    }

    public SpaceAiMembersCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SpaceAiMembers_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SpaceAiMembers entity) {
        // Goes through the shared getter in SpaceAiMembers_ so both classes read the key the same
        // way.
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(SpaceAiMembers entity) {
        PermissionDTO.PermissionType type = entity.getType();
        // A slot id of 0 tells collect to skip that value, so a null field is simply not written.
        int __id1 = type != null ? __ID_type : 0;
        String uuid = entity.getUuid();
        int __id2 = uuid != null ? __ID_uuid : 0;
        String spaceId = entity.getSpaceId();
        int __id3 = spaceId != null ? __ID_spaceId : 0;
        // The converter runs only when type is non-null; for example, a null type leaves __id1 at
        // 0 and this value at null.
        String __entityType = __id1 != 0 ? typeConverter.convertToDatabaseValue(type) : null;

        // Only string slots are filled because every stored field besides the key is text; all
        // long, int, float and double slots are passed as 0.
        long id = collect313311(this.cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, __entityType,
                __id2, uuid,
                __id3, spaceId,
                0, null,
                0, 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Writing the id back lets a later put of the same object update its row instead of adding
        // a new one.
        entity.setId(id);
        return id;
    }
}
