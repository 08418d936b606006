/*
 * Writes InsertMenu entities through an ObjectBox cursor. put packs the name and timestamp under
 * the property ids taken from InsertMenu_, stores them in one native call and copies the returned
 * id back onto the entity. The nested factory is what InsertMenu_ hands to the store to create
 * these cursors.
 */
package com.next.space.cflow.editor.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class InsertMenuCursor extends Cursor<InsertMenu> {
    private final static InsertMenu_.InsertMenuIdGetter ID_GETTER = InsertMenu_.__ID_GETTER;
    private final static int __ID_name = InsertMenu_.name.id;
    private final static int __ID_timestamp = InsertMenu_.timestamp.id;

    public InsertMenuCursor(Transaction transaction, long cursor, BoxStore boxStore) {
        super(transaction, cursor, InsertMenu_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(InsertMenu entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(InsertMenu entity) {
        String name = entity.getName();
        // A property id of 0 makes the native call skip the string slot, so a null name is not
        // written.
        int __id2 = name != null ? __ID_name : 0;

        long __id3 = collect313311(this.cursor, entity.get_id(), 3, __id2, name, 0, null, 0, null, 0, null, __ID_timestamp, entity.getTimestamp(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0);
        entity.set_id(__id3);
        return __id3;
    }

    static final class Factory implements CursorFactory<InsertMenu> {
        @Override
        public Cursor<InsertMenu> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new InsertMenuCursor(tx, cursorHandle, boxStore);
        }
    }
}
