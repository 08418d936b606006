/*
 * Writes WorkspaceMembersPO objects and their members list through a store cursor. put stores
 * workspaceId and writes the returned id back to the object. It then attaches the cursor's store
 * to the object and applies any pending changes in members against WorkspaceMemberPO. Those last
 * steps depend on the id already being set.
 */
package com.next.space.cflow.user.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class WorkspaceMembersPOCursor extends Cursor<WorkspaceMembersPO> {
    // @formatter:off
    private static final WorkspaceMembersPO_.WorkspaceMembersPOIdGetter ID_GETTER = WorkspaceMembersPO_.__ID_GETTER;

    private final static int __ID_workspaceId = WorkspaceMembersPO_.workspaceId.id;
    // @formatter:on

    static final class Factory implements CursorFactory<WorkspaceMembersPO> {
        @Override
        public Cursor<WorkspaceMembersPO> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new WorkspaceMembersPOCursor(tx, cursor, boxStoreForEntities);
        }
    }

    public WorkspaceMembersPOCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WorkspaceMembersPO_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(WorkspaceMembersPO entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(WorkspaceMembersPO entity) {
        String workspaceId = entity.workspaceId;
        // A null workspaceId leaves the slot id at 0, so collect does not write it.
        int __id1 = workspaceId != null ? __ID_workspaceId : 0;

        // Only the first string slot is used; the members relation is not a column and is handled
        // after the row exists.
        long id = collect313311(this.cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, workspaceId, 0, null, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0,
                0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.setId(id);
        // Attaching the store before handling members gives the object the store its relation list
        // needs.
        attachEntity(entity);
        // Runs after setId, so the relation rows can name this object's id; it works within this
        // cursor's transaction.
        checkApplyToManyToDb(entity.members, WorkspaceMemberPO.class);
        return id;
    }

    /**
     * Sets the object's store field to the store this cursor was created with.
     */
    private void attachEntity(WorkspaceMembersPO entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
