/*
 * Writes PageActivityDTO objects into ObjectBox. The thirteen data values are eight strings and
 * five longs, which is more than one native collect call accepts. The put is therefore split into
 * four calls on the same cursor: the first opens the put, the middle two add values, and the last
 * completes it with the entity's id and returns the id the store assigned. The type and edits
 * values pass through converter instances held by the cursor, and slot ids come from
 * PageActivityDTO_. The nested factory creates one cursor per transaction for the metadata class.
 */
package com.next.space.block.model.page;

import com.next.space.block.common.db_convertor.PageActivityEditDTOPropertyConverter;
import com.next.space.block.common.db_convertor.PageActivityTypeDbPropertyConvertor;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * Cursor class for {@link PageActivityDTO}. Implemented by ObjectBox, but visible to make debugging easier.
 */
public final class PageActivityDTOCursor extends Cursor<PageActivityDTO> {
    /**
     * These turn the activity type and the edit list into the String values of their columns; put
     * calls each one only when its field is non-null.
     */
    private final PageActivityTypeDbPropertyConvertor typeConverter = new PageActivityTypeDbPropertyConvertor();
    private final PageActivityEditDTOPropertyConverter editsConverter = new PageActivityEditDTOPropertyConverter();

    private static final PageActivityDTO_.PageActivityDTOIdGetter ID_GETTER = PageActivityDTO_.__ID_GETTER;


    /**
     * Slot ids run from 2 for uuid to 14 for collectionViewId, following the property ids in
     * PageActivityDTO_.
     */
    private static final int __ID_uuid = PageActivityDTO_.uuid.id;
    private static final int __ID_spaceId = PageActivityDTO_.spaceId.id;
    private static final int __ID_parentId = PageActivityDTO_.parentId.id;
    private static final int __ID_type = PageActivityDTO_.type.id;
    private static final int __ID_version = PageActivityDTO_.version.id;
    private static final int __ID_startTime = PageActivityDTO_.startTime.id;
    private static final int __ID_endTime = PageActivityDTO_.endTime.id;
    private static final int __ID_createdAt = PageActivityDTO_.createdAt.id;
    private static final int __ID_updatedAt = PageActivityDTO_.updatedAt.id;
    private static final int __ID_edits = PageActivityDTO_.edits.id;
    private static final int __ID_collectionId = PageActivityDTO_.collectionId.id;
    private static final int __ID_collectionPropertyId = PageActivityDTO_.collectionPropertyId.id;
    private static final int __ID_collectionViewId = PageActivityDTO_.collectionViewId.id;

/** @internal */
    public PageActivityDTOCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PageActivityDTO_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(PageActivityDTO entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(PageActivityDTO entity) {
        String uuid = entity.getUuid();
        // A null field gets slot id 0, and collect then skips it, leaving the property absent.
        int __id2 = uuid != null ? __ID_uuid : 0;
        String spaceId = entity.getSpaceId();
        int __id3 = spaceId != null ? __ID_spaceId : 0;
        String parentId = entity.getParentId();
        int __id4 = parentId != null ? __ID_parentId : 0;
        PageActivityType type = entity.getType();
        int __id5 = type != null ? __ID_type : 0;

        // PUT_FLAG_FIRST starts the multi-call put. The key here is 0 because the entity id is
        // passed only on the completing call. The four string slots carry uuid, spaceId, parentId
        // and the converted type.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, uuid, __id3, spaceId, __id4, parentId, __id5, __id5 != 0 ? typeConverter.convertToDatabaseValue(type) : null);
        List<PageActivityEditDTO> edits = entity.getEdits();
        int __id10 = edits != null ? __ID_edits : 0;
        String collectionId = entity.getCollectionId();
        int __id11 = collectionId != null ? __ID_collectionId : 0;
        String collectionPropertyId = entity.getCollectionPropertyId();
        int __id12 = collectionPropertyId != null ? __ID_collectionPropertyId : 0;
        String collectionViewId = entity.getCollectionViewId();
        int __id13 = collectionViewId != null ? __ID_collectionViewId : 0;

        // A flag of 0 marks a middle call that adds to the open put. It carries the converted edit
        // list and the three collection ids in its four string slots.
        collect400000(cursor, 0, 0,
                __id10, __id10 != 0 ? editsConverter.convertToDatabaseValue(edits) : null, __id11, collectionId, __id12, collectionPropertyId, __id13, collectionViewId);
        Long version = entity.getVersion();
        int __id6 = version != null ? __ID_version : 0;
        Long startTime = entity.getStartTime();
        int __id7 = startTime != null ? __ID_startTime : 0;
        Long endTime = entity.getEndTime();
        int __id8 = endTime != null ? __ID_endTime : 0;

        // Only the three long slots are active here, carrying version, startTime and endTime. Each
        // null Long gets id 0 and is skipped, and every other slot is disabled.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __id6, __id6 != 0 ? version.longValue() : 0L, __id7, __id7 != 0 ? startTime.longValue() : 0L, __id8, __id8 != 0 ? endTime.longValue() : 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        Long createdAt = entity.getCreatedAt();
        int __id9 = createdAt != null ? __ID_createdAt : 0;
        Long updatedAt = entity.getUpdatedAt();
        // __id10x holds the updatedAt slot id, separate from __id10, which was used for edits
        // above.
        int __id10x = updatedAt != null ? __ID_updatedAt : 0;

        // collect004000 has four long slots, and only two are used, for createdAt and updatedAt.
        // PUT_FLAG_COMPLETE finishes the put opened by the FIRST call, with entity.getId() as the
        // key, and only this call returns the stored id. The calls must keep this order: FIRST
        // first, COMPLETE last.
        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id9, __id9 != 0 ? createdAt.longValue() : 0L, __id10x, __id10x != 0 ? updatedAt.longValue() : 0L, 0, 0L, 0, 0L);
        // The caller's object now carries the stored id, which a later put sends back as the key.
        entity.setId(__assignedId);
        return __assignedId;
    }
    @Internal
    static final class Factory implements CursorFactory<PageActivityDTO> {
        @Override
        public Cursor<PageActivityDTO> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new PageActivityDTOCursor(tx, cursor, boxStore);
        }
    }
}
