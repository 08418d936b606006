/*
 * Writes CollectionViewDTO entities into the ObjectBox store. It takes the property IDs from the
 * CollectionViewDTO_ metadata and uses the three converters to turn ViewType, FormatDTO and
 * BlockStatus into stored values. put() sends the fields in three native calls: the first carries
 * PUT_FLAG_FIRST and the last carries PUT_FLAG_COMPLETE, which also returns the record ID. That ID
 * is written back to the entity. The store obtains cursors through the nested Factory, held in
 * CollectionViewDTO_.__CURSOR_FACTORY.
 */
package com.next.space.block.model.table;

import com.next.space.block.common.db_convertor.BlockStatusDbPropertyConvertor;
import com.next.space.block.common.db_convertor.FormatDTODbPropertyConverter;
import com.next.space.block.common.db_convertor.ViewTypeDbPropertyConverter;
import com.next.space.block.model.BlockStatus;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class CollectionViewDTOCursor extends Cursor<CollectionViewDTO> {

    /**
     * Builds a cursor for a given transaction and native cursor handle, so the store can create
     * cursors without knowing this class.
     */
    static final class Factory implements CursorFactory<CollectionViewDTO> {
        @Override
        public Cursor<CollectionViewDTO> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CollectionViewDTOCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Reads the entity's _id, both for getId and through the metadata's getIdGetter.
     */
    private static final CollectionViewDTO_.CollectionViewDTOIdGetter ID_GETTER = CollectionViewDTO_.__ID_GETTER;

    /**
     * Property IDs cached from the metadata; each is the second number in the matching Property
     * constructor, so uuid gives 2. A slot ID of 0 tells a collect call to skip that value.
     */
    private final static int __ID_uuid = CollectionViewDTO_.uuid.id;
    private final static int __ID_spaceId = CollectionViewDTO_.spaceId.id;
    private final static int __ID_parentId = CollectionViewDTO_.parentId.id;
    private final static int __ID_type = CollectionViewDTO_.type.id;
    private final static int __ID_shareId = CollectionViewDTO_.shareId.id;
    private final static int __ID_title = CollectionViewDTO_.title.id;
    private final static int __ID_backgroundColor = CollectionViewDTO_.backgroundColor.id;
    private final static int __ID_textColor = CollectionViewDTO_.textColor.id;
    private final static int __ID_format = CollectionViewDTO_.format.id;
    private final static int __ID_version = CollectionViewDTO_.version.id;
    private final static int __ID_pageSort = CollectionViewDTO_.pageSort.id;
    private final static int __ID_status = CollectionViewDTO_.status.id;
    private final static int __ID_createdAt = CollectionViewDTO_.createdAt.id;
    private final static int __ID_updatedAt = CollectionViewDTO_.updatedAt.id;
    private final static int __ID__localCommitFailed = CollectionViewDTO_._localCommitFailed.id;
    private final static int __ID__localNewCreate = CollectionViewDTO_._localNewCreate.id;

    /**
     * The converters are created once per cursor and reused on every put.
     */
    private final ViewTypeDbPropertyConverter typeConverter = new ViewTypeDbPropertyConverter();
    private final FormatDTODbPropertyConverter formatConverter = new FormatDTODbPropertyConverter();
    private final BlockStatusDbPropertyConvertor statusConverter = new BlockStatusDbPropertyConvertor();

    /**
     * Passing __INSTANCE gives the base cursor the entity's full property description.
     */
    public CollectionViewDTOCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CollectionViewDTO_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(CollectionViewDTO entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(CollectionViewDTO entity) {
        // The pageSort list goes first and opens the put with PUT_FLAG_FIRST. When the list is
        // null the ID is 0, so nothing is written for it.
        int __id13 = entity.getPageSort() != null ? __ID_pageSort : 0;
        collectStringList(cursor, 0, PUT_FLAG_FIRST, __id13, entity.getPageSort());

        String uuid = entity.getUuid();
        // The same pattern repeats for every nullable field: a null value gets slot ID 0, so the
        // property stays absent instead of being stored as a default.
        int __id1 = uuid != null ? __ID_uuid : 0;
        String spaceId = entity.getSpaceId();
        int __id2 = spaceId != null ? __ID_spaceId : 0;
        String parentId = entity.getParentId();
        int __id3 = parentId != null ? __ID_parentId : 0;
        ViewType viewType = entity.getType();
        int __id5 = viewType != null ? __ID_type : 0;
        // The converter runs only when type is non-null. Its result fills a string slot, matching
        // the String.class stored type declared for type in the metadata.
        collect400000(cursor, 0, 0,
                __id1, uuid,__id2, spaceId, __id3, parentId,__id5,__id5 != 0 ? typeConverter.convertToDatabaseValue(viewType) : null);

        String shareId = entity.getShareId();
        int __id6 = shareId != null ? __ID_shareId : 0;
        String title = entity.getTitle();
        int __id7 = title != null ? __ID_title : 0;
        FormatDTO format = entity.getFormat();
        int __id10 = format != null ? __ID_format : 0;
        BlockStatus status = entity.getStatus();
        int __id12 = status != null ? __ID_status : 0;
        Long createdAt = entity.getCreatedAt();
        int __id14 = createdAt != null ? __ID_createdAt : 0;
        Integer backgroundColor = entity.getBackgroundColor();
        int __id8 = backgroundColor != null ? __ID_backgroundColor : 0;
        Integer textColor = entity.getTextColor();
        int __id9 = textColor != null ? __ID_textColor : 0;

        Boolean _localCommitFailed = entity.get_localCommitFailed();
        int __id17 = _localCommitFailed != null ? __ID__localCommitFailed : 0;
        // One string slot is left empty (0, null). version is a primitive and is always written
        // under its own ID. A Boolean is stored as 1 or 0: true gives 1, false gives 0, and null
        // gives ID 0 with value 0, so it is skipped. The trailing zeros fill unused slots.
        collect313311(cursor, 0, 0,
                __id6, shareId, __id7, title, __id10, __id10 != 0 ? formatConverter.convertToDatabaseValue(format) : null, 0, null,
                __ID_version, entity.getVersion(),
                __id12, __id12 != 0 ? statusConverter.convertToDatabaseValue(status) : 0,
                __id14, __id14 != 0 ? createdAt : 0,
                __id8, __id8 != 0 ? backgroundColor : 0,
                __id9, __id9 != 0 ? textColor : 0,
                __id17, __id17 != 0 && _localCommitFailed ? 1 : 0,
                0, 0, 0, 0);

        // The last call passes the entity's current _id with PUT_FLAG_COMPLETE and returns the
        // stored ID. In ObjectBox an _id of 0 means a new object, so a new ID is assigned.
        Long updatedAt = entity.getUpdatedAt();
        int __id15 = updatedAt != null ? __ID_updatedAt : 0;
        Boolean _localNewCreate = entity.get_localNewCreate();
        int __id18 = _localNewCreate != null ? __ID__localNewCreate : 0;
        long __id = collect004000(cursor, entity.get_id(), PUT_FLAG_COMPLETE,
                __id15, __id15 != 0 ? updatedAt : 0,  __id18, __id18 != 0 && _localNewCreate ? 1 : 0, 0, 0, 0, 0);
        // Storing the returned ID on the entity makes a later put update this record instead of
        // inserting another.
        entity.set_id(__id);
        return __id;
    }
}
