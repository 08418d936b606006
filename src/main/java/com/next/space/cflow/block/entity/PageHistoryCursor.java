/*
 * Maps PageHistory objects onto ObjectBox's native cursor. The nested factory builds one cursor
 * per transaction and cursor handle. getId reads the id through the id getter declared in
 * PageHistory_. put flattens uuid, spaceId and timestamp into one native collect call, keyed by
 * property ids cached statically from PageHistory_.
 */
package com.next.space.cflow.block.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Provides access to ObjectBox Cursor Java APIs
 *
 * @see Cursor
 */
public final class PageHistoryCursor extends Cursor<PageHistory> {
    static final class Factory implements CursorFactory<PageHistory> {
        @Override
        public Cursor<PageHistory> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PageHistoryCursor(tx, cursor, boxStore);
        }
    }

    // ObjectBox id getter
    private static final PageHistory_.PageHistoryIdGetter ID_GETTER = PageHistory_.__ID_GETTER;

    // ObjectBox columns (property id)
    private final static int __ID_uuid = PageHistory_.uuid.id;
    private final static int __ID_spaceId = PageHistory_.spaceId.id;
    private final static int __ID_timestamp = PageHistory_.timestamp.id;

    public PageHistoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PageHistory_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(PageHistory entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(PageHistory entity) {
        String uuid = entity.getUuid();
        // A null field is sent with property id 0 in place of its column id; for timestamp the
        // value slot then gets 0L, so a null Long is never unboxed.
        int __id1 = uuid != null ? __ID_uuid : 0;
        String spaceId = entity.getSpaceId();
        int __id2 = spaceId != null ? __ID_spaceId : 0;
        Long timestamp = entity.getTimestamp();
        int __id4 = timestamp != null ? __ID_timestamp : 0;

        long __assignedId = Cursor.collect313311(cursor, entity.get_id(), 3,
                __id1, uuid, __id2, spaceId,
                0, null, 0, null,
                __id4, __id4 != 0 ? timestamp.longValue() : 0L, 0, 0L, 0, 0L,
                0, 0,
                0, 0, 0,
                0, 0, 0.0f,
                0, 0.0);
        // Writing the store's id back means the next put of this same object passes that id rather
        // than the one it had before.
        entity.set_id(__assignedId);
        return __assignedId;
    }
}
