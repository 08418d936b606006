/*
 * Writes DiscussionDTO objects into their ObjectBox table through a native cursor handle. put
 * reads every getter and gives a null value property id 0, which tells the native side to leave
 * that column out. It converts status and context through the two converters, then streams the
 * values in three collect calls that build one record. The property ids come from DiscussionDTO_,
 * whose cursor factory creates this class, so the two must stay in step.
 */
package com.next.space.block.model;

import com.next.space.block.common.db_convertor.BlockStatusDbPropertyConvertor;
import com.next.space.block.common.db_convertor.SegmentsDbPropertyConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * Cursor for DB entity DiscussionDTO (internal).
 */
public final class DiscussionDTOCursor extends Cursor<DiscussionDTO> {
    /**
     * These cached property ids from DiscussionDTO_ choose the column that each value passed to
     * the native collect calls lands in; for example, uuid's id is 2.
     */
    private static final int __ID_uuid = DiscussionDTO_.uuid.id;
    private static final int __ID_spaceId = DiscussionDTO_.spaceId.id;
    private static final int __ID_parentId = DiscussionDTO_.parentId.id;
    private static final int __ID_resolved = DiscussionDTO_.resolved.id;
    private static final int __ID_status = DiscussionDTO_.status.id;
    private static final int __ID_version = DiscussionDTO_.version.id;
    private static final int __ID_createdAt = DiscussionDTO_.createdAt.id;
    private static final int __ID_createdBy = DiscussionDTO_.createdBy.id;
    private static final int __ID_updatedAt = DiscussionDTO_.updatedAt.id;
    private static final int __ID_updatedBy = DiscussionDTO_.updatedBy.id;
    private static final int __ID_comments = DiscussionDTO_.comments.id;
    private static final int __ID_context = DiscussionDTO_.context.id;
    /**
     * One converter instance per cursor is reused for every put: status becomes a long, and the
     * context segment list becomes a single string.
     */
    private final BlockStatusDbPropertyConvertor statusConverter = new BlockStatusDbPropertyConvertor();
    private final SegmentsDbPropertyConverter contextConverter = new SegmentsDbPropertyConverter();

    public DiscussionDTOCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DiscussionDTO_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DiscussionDTO entity) {
        return DiscussionDTO_.__ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database table and sets the assigned ID on it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final long put(DiscussionDTO entity) {
        // A null comments list gets id 0 and is not written. This call passes flag 1 and record id
        // 0L to open a new record that the later collect calls extend.
        List<String> comments = entity.getComments();
        int __idcomments = comments != null ? __ID_comments : 0;


        collectStringList(cursor, 0L, 1, __idcomments, comments);

        String uuidTemp = entity.getUuid();
        int uuidIndex = uuidTemp != null ? __ID_uuid : 0;

        String spaceIdTemp = entity.getSpaceId();
        int spaceIdIndex = spaceIdTemp != null ? __ID_spaceId : 0;

        String parentIdTemp = entity.getParentId();
        int parentIdIndex = parentIdTemp != null ? __ID_parentId : 0;

        String createdByTemp = entity.getCreatedBy();
        int createdByIndex = createdByTemp != null ? __ID_createdBy : 0;

        // The middle batch uses flag 0 and carries the four nullable strings, each skipped when
        // its id is 0.
        collect400000(cursor, 0L, 0,
                uuidIndex, uuidTemp,
                spaceIdIndex, spaceIdTemp,
                parentIdIndex, parentIdTemp,
                createdByIndex, createdByTemp);

        String updatedByTemp = entity.getUpdatedBy();
        int updatedByIndex = updatedByTemp != null ? __ID_updatedBy : 0;
        int contextIndex = 0;

        List<SegmentDTO> contextTemp = entity.getContext();
        contextIndex = contextTemp != null ? __ID_context : 0;
        // The converter runs only for a non-null list; a null list stays null and is skipped
        // through id 0.
        String contextTemp_reverted = contextTemp != null ? contextConverter.convertToDatabaseValue(contextTemp) : null;

        int statusIndex = 0;

        BlockStatus statusTemp = entity.getStatus();
        statusIndex = statusTemp != null ? __ID_status : 0;
        long statusTemp_reverted = 0;
        // Testing the id rather than calling the converter directly keeps a null status from ever
        // reaching it.
        statusTemp_reverted = statusIndex != 0 ? statusConverter.convertToDatabaseValue(statusTemp) : 0;

        int createdAtIndex = 0;

        Long createdAtTemp = entity.getCreatedAt();
        createdAtIndex = createdAtTemp != null ? __ID_createdAt : 0;

        long createdAtTemp_reverted = 0;
        // Unboxing happens only when the id is non-zero, so a null createdAt does not throw; its 0
        // placeholder is ignored because the id is 0.
        createdAtTemp_reverted = createdAtIndex != 0 ? createdAtTemp : 0;
        int updatedAtIndex = 0;

        Long updatedAtTemp = entity.getUpdatedAt();
        updatedAtIndex = updatedAtTemp != null ? __ID_updatedAt : 0;

        long updatedAtTemp_reverted = 0;
        updatedAtTemp_reverted = updatedAtIndex != 0 ? updatedAtTemp : 0;
        int versionIndex = 0;

        Integer versionTemp = entity.getVersion();
        versionIndex = versionTemp != null ? __ID_version : 0;

        int versionTemp_reverted = 0;
        versionTemp_reverted = versionIndex != 0 ? versionTemp : 0;
        int resolvedIndex = 0;

        Boolean resolvedTemp = entity.getResolved();
        resolvedIndex = resolvedTemp != null ? __ID_resolved : 0;

        int resolvedTemp_reverted = 0;
        // The Boolean is stored as an int, 1 for true and 0 for false; null also gives 0, but with
        // id 0 it is not written.
        resolvedTemp_reverted = resolvedIndex != 0 ? (resolvedTemp ? 1 : 0) : 0;

        // The final batch uses flag 2 to complete the record and passes the entity's current _id;
        // it returns the id the store assigned or kept. Unused slots carry id 0 and zero values.
        long __insertResult = collect313311(cursor, entity.get_id(),
                2, updatedByIndex, updatedByTemp,
                contextIndex, contextTemp_reverted,
                0, null,
                0, null,
                statusIndex, statusTemp_reverted,
                createdAtIndex, createdAtTemp_reverted,
                updatedAtIndex, updatedAtTemp_reverted,
                versionIndex, versionTemp_reverted,
                resolvedIndex, resolvedTemp_reverted,
                0, 0, 0, 0.0f,
                0, 0.0);
        // Writing the id back lets a later put of the same object update this record instead of
        // adding another one.
        entity.set_id(__insertResult);
        return __insertResult;
    }

    /**
     * Builds a cursor over a native handle within a transaction; DiscussionDTO_ exposes one
     * instance of this class as the entity's cursor factory.
     */
    static final class Factory implements CursorFactory<DiscussionDTO> {
        @Override
        public Cursor<DiscussionDTO> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DiscussionDTOCursor(tx, cursor, boxStore);
        }
    }
}
