/*
 * Writes WorkspaceMemberPO objects through a store cursor. put reads the userId and role fields
 * directly, turns role into text with RoleConverter and hands both to one collect call. It then
 * writes the returned id back to the object through set_id. The nested Factory is what
 * WorkspaceMemberPO_ gives the store to create this cursor.
 */
package com.next.space.cflow.user.model;

import com.next.space.block.model.PermissionDTO;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class WorkspaceMemberPOCursor extends Cursor<WorkspaceMemberPO> {
    // @formatter:off
    private static final WorkspaceMemberPO_.WorkspaceMemberPOIdGetter ID_GETTER = WorkspaceMemberPO_.__ID_GETTER;

    private final static int __ID_userId = WorkspaceMemberPO_.userId.id;
    private final static int __ID_role = WorkspaceMemberPO_.role.id;
    /**
     * One converter per cursor instance, used only in put.
     */
    private final RoleConverter roleConverter = new RoleConverter();
    // @formatter:on

    static final class Factory implements CursorFactory<WorkspaceMemberPO> {
        @Override
        public Cursor<WorkspaceMemberPO> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new WorkspaceMemberPOCursor(tx, cursor, boxStoreForEntities);
        }
    }

    public WorkspaceMemberPOCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WorkspaceMemberPO_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(WorkspaceMemberPO entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(WorkspaceMemberPO entity) {
        // The two values are read as fields, while the key goes through get_id and set_id.
        String userId = entity.userId;
        int __id1 = userId != null ? __ID_userId : 0;

        PermissionDTO.PermissionRole role = entity.role;
        // A null role leaves its slot id at 0, so collect skips it and the converter below is not
        // called.
        int __id2 = role != null ? __ID_role : 0;
        String __entityRole = __id2 != 0 ? roleConverter.convertToDatabaseValue(role) : null;

        // userId and the converted role fill the first two string slots; every other slot is 0
        // because the type has no other fields.
        long id = collect313311(this.cursor, entity.get_id(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, userId,
                __id2, __entityRole,
                0, null,
                0, null,
                0, 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Keeps the object's key in step with its row, so a later put updates it.
        entity.set_id(id);
        return id;
    }
}
