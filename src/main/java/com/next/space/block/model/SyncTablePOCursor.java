/*
 * Writes SyncTablePO entities into an ObjectBox store through a native cursor handle. put turns
 * each field into a property id and value pair, where id 0 means the property is left out, and
 * sends them all in one collect call. The id the store returns is written back onto the entity.
 * Factory builds one such cursor for a given transaction and handle.
 */
package com.next.space.block.model;

import com.google.gson.JsonObject;
import com.zenrorel.objectbox.converter.JsonObjectPropertyConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor for SyncTablePO
 */
public final class SyncTablePOCursor extends Cursor<SyncTablePO> {

    private static final SyncTablePO_.SyncTablePOIdGetter ID_GETTER = SyncTablePO_.__ID_GETTER;

    private static final int __ID_body = SyncTablePO_.body.id;

    private static final int __ID_retriedTimes = SyncTablePO_.retriedTimes.id;
    private static final int __ID_createAt = SyncTablePO_.createAt.id;

    /**
     * Per-cursor converter that turns the Gson JsonObject body into the String stored in the body
     * property.
     */
    private final JsonObjectPropertyConverter bodyConverter = new JsonObjectPropertyConverter();

    public SyncTablePOCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SyncTablePO_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SyncTablePO entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(SyncTablePO entity) {
        JsonObject body = entity.getBody();
        // A null body gets id 0, so nothing is written for it and the converter is never called
        // with null.
        int __id1 = body != null ? __ID_body : 0;
        String body1 = __id1 != 0 ? bodyConverter.convertToDatabaseValue(body) : null;

        int __id2 = 0;
        String __str2 = null;
        int __id3 = 0;
        String __str3 = null;

        Long createAt = entity.getCreateAt();
        int __id6 = createAt != null ? __ID_createAt : 0;

        int retriedTimes = entity.getRetriedTimes();
        int __id7 = __ID_retriedTimes;

        int __id8 = 0;
        long __big8 = 0;
        int __id9 = 0;
        int __int9 = 0;
        int __id10 = 0;
        int __int10 = 0;
        int __id11 = 0;
        int __int11 = 0;
        int __id12 = 0;
        float __float12 = 0;
        int __id13 = 0;
        double __double13 = 0;
        // Flag 3 makes this one call both start and finish the put. Slots with id 0, including the
        // unused byte-array slot, are skipped, so a null createAt sends 0 that is never stored.
        long __assignedId = collect313311(cursor, entity.get_id(), 3, __id1, body1, __id2, __str2, __id3, __str3, 0, null, __id6, __id6 != 0 ? createAt : 0, __id7, retriedTimes, __id8, __big8, __id9, __int9, __id10, __int10, __id11, __int11, __id12, __float12, __id13, __double13);
        entity.set_id(__assignedId);

        return __assignedId;
    }

    static final class Factory implements io.objectbox.internal.CursorFactory<SyncTablePO> {
        @Override
        @SuppressWarnings("unchecked")
        public Cursor<SyncTablePO> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SyncTablePOCursor(tx, cursor, boxStore);
        }
    }
}
