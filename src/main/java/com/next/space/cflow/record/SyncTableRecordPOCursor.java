/*
 * Writes SyncTableRecordPO entities into an ObjectBox store through the native cursor. Each
 * nullable field is paired with its property id, or with 0 when the value is null, so the native
 * side skips that column. put makes two collect calls in order: the first, with flag 1, starts the
 * put and carries the string and JSON columns; the second, with flag 2, completes it with the key,
 * ext1 and timestamp and returns the stored id, which is written back into the entity. Property
 * ids come from SyncTableRecordPO_, and the nested Factory is how that metadata class creates
 * cursors for a transaction.
 */
package com.next.space.cflow.record;

import com.google.gson.JsonObject;
import com.zenrorel.objectbox.converter.JsonObjectPropertyConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SyncTableRecordPOCursor extends Cursor<SyncTableRecordPO> {
    private static final SyncTableRecordPO_.SyncTableRecordPOIdGetter ID_GETTER = SyncTableRecordPO_.__ID_GETTER;
    private static final int __ID_timestamp = SyncTableRecordPO_.timestamp.id;
    private static final int __ID_timestampFormat = SyncTableRecordPO_.timestampFormat.id;
    private static final int __ID_saveDTO = SyncTableRecordPO_.saveDTO.id;
    private static final int __ID_reason = SyncTableRecordPO_.reason.id;
    private static final int __ID_ext = SyncTableRecordPO_.ext.id;
    private static final int __ID_ext1 = SyncTableRecordPO_.ext1.id;
    /**
     * Turns the saveDTO JsonObject into the string stored in the database; each cursor has its own
     * instance.
     */
    private final JsonObjectPropertyConverter saveDTOConverter = new JsonObjectPropertyConverter();

    public SyncTableRecordPOCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
        super(transaction, cursorHandle, SyncTableRecordPO_.__INSTANCE, boxStore);
    }

    @Override
    // io.objectbox.Cursor
    public long getId(SyncTableRecordPO syncTableRecordPO) {
        // A null uuid gives 0, which ObjectBox reads as an object that has not been stored yet.
        return ID_GETTER.getId(syncTableRecordPO);
    }

    @Override
    // io.objectbox.Cursor
    public long put(SyncTableRecordPO syncTableRecordPO) {
        int saveDTOId;
        int reasonId;
        int extId;
        String timestampFormat = syncTableRecordPO.getTimestampFormat();
        // Passing id 0 marks the slot as unused; this pattern repeats for every nullable field
        // below.
        int timestampFormatId = timestampFormat != null ? __ID_timestampFormat : 0;
        JsonObject saveDTO = syncTableRecordPO.getSaveDTO();
        if (saveDTO != null) {
            saveDTOId = __ID_saveDTO;
        } else {
            saveDTOId = 0;
        }
        String reason = syncTableRecordPO.getReason();
        if (reason != null) {
            reasonId = __ID_reason;
        } else {
            reasonId = 0;
        }
        String ext = syncTableRecordPO.getExt();
        if (ext != null) {
            extId = __ID_ext;
        } else {
            extId = 0;
        }
        // The key is 0 here because the id is only supplied in the completing call. If reason is
        // null, for example, reasonId is 0 and reason is null, so that column is not written.
        collect400000(this.cursor, 0L, 1, timestampFormatId, timestampFormat, saveDTOId, saveDTOId != 0 ? this.saveDTOConverter.convertToDatabaseValue(saveDTO) : null, reasonId, reason, extId, extId != 0 ? ext : null);
        Long uuid = syncTableRecordPO.getUuid();
        // A null uuid becomes 0, so the store assigns a new id rather than updating an existing
        // row.
        long longValue = uuid != null ? uuid.longValue() : 0L;
        String ext1 = syncTableRecordPO.getExt1();
        int ext1Id = ext1 != null ? __ID_ext1 : 0;
        Long timestamp = syncTableRecordPO.getTimestamp();
        int timestampId = timestamp != null ? __ID_timestamp : 0;
        // Only ext1 and the timestamp are filled here; every other string, long, int, float and
        // double slot is passed as id 0 with a zero or null value.
        long collect313311 = collect313311(this.cursor, longValue, 2, ext1Id, ext1, 0, null, 0, null, 0, null, timestampId, timestampId != 0 ? timestamp.longValue() : 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);
        // Writing the returned id back makes a later put of the same object update that row
        // instead of inserting a new one.
        syncTableRecordPO.setUuid(collect313311);
        return collect313311;
    }

    static final class Factory implements CursorFactory<SyncTableRecordPO> {
        @Override
        // io.objectbox.internal.CursorFactory
        public Cursor<SyncTableRecordPO> createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
            return new SyncTableRecordPOCursor(transaction, cursorHandle, boxStore);
        }
    }
}
