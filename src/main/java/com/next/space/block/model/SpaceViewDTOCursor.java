/*
 * Writes SpaceViewDTO objects to ObjectBox through the generic Cursor machinery. put() reads the
 * entity's getters, sends the two string lists and then the four remaining properties in one
 * chained native put, and writes the id the store returns back onto the entity. The setting object
 * is turned into its stored form by a converter that each cursor owns. Factory lets the store
 * create a cursor for a given transaction.
 */
package com.next.space.block.model;

import com.next.space.block.common.db_convertor.SpaceViewSettingDTODbPropertyConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * Cursor implementation for "SpaceViewDTO". Used for generic DB operations.
 */
public final class SpaceViewDTOCursor extends Cursor<SpaceViewDTO> {

    /**
     * Reads the _id field through the generated getter rather than through entity getters in this
     * class.
     */
    private static final SpaceViewDTO_.SpaceViewDTOIdGetter ID_GETTER = SpaceViewDTO_.__ID_GETTER;

    /**
     * Property ids are taken from the generated SpaceViewDTO_ metadata, so they follow whatever
     * ids the model assigns.
     */
    private static final int __ID_uuid = SpaceViewDTO_.uuid.id;
    private static final int __ID_spaceId = SpaceViewDTO_.spaceId.id;
    private static final int __ID_userId = SpaceViewDTO_.userId.id;
    private static final int __ID_favoritePages = SpaceViewDTO_.favoritePages.id;
    private static final int __ID_sharePages = SpaceViewDTO_.sharePages.id;
    private static final int __ID_setting = SpaceViewDTO_.setting.id;

    /**
     * Each cursor instance owns its own converter, which is used only when setting is non-null.
     */
    private final SpaceViewSettingDTODbPropertyConverter settingConverter = new SpaceViewSettingDTODbPropertyConverter();

    public SpaceViewDTOCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SpaceViewDTO_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SpaceViewDTO entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(SpaceViewDTO entity) {
        // Put flags: 1 starts the multi-call put, 0 continues it, 2 completes it.
        List<String> favoritePages = entity.getFavoritePages();
        // A property id of 0 makes the collect call skip that slot, so a null list is left
        // unwritten rather than stored as an empty list.
        int __id1 = favoritePages != null ? __ID_favoritePages : 0;
        collectStringList(cursor, 0L, 1, __id1, favoritePages);
        List<String> sharePages = entity.getSharePages();
        int __id2 = sharePages != null ? __ID_sharePages : 0;
        collectStringList(cursor, 0L, 0, __id2, sharePages);
        String uuid = entity.getUuid();
        int __id4 = uuid != null ? __ID_uuid : 0;
        String spaceId = entity.getSpaceId();
        int __id5 = spaceId != null ? __ID_spaceId : 0;
        String userId = entity.getUserId();
        int __id6 = userId != null ? __ID_userId : 0;
        SpaceViewSettingDTO setting = entity.getSetting();
        int __id7 = setting != null ? __ID_setting : 0;

        // The existing _id is passed in: the store assigns a new id when it is 0, and otherwise
        // writes under that id. Flag 2 ends the put that collectStringList started with flag 1.
        long id = collect400000(cursor, entity.get_id(), 2,
                __id4, uuid, __id5, spaceId, __id6, userId, __id7, __id7 != 0 ? settingConverter.convertToDatabaseValue(setting) : null);
        // Writing the returned id back means a later put of the same object updates that record
        // instead of inserting a new one.
        entity.set_id(id);
        return id;
    }

    /**
     * Creates SpaceViewDTOCursor instances for ObjectBox.
     */
    static final class Factory implements CursorFactory<SpaceViewDTO> {
        @Override
        public Cursor<SpaceViewDTO> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SpaceViewDTOCursor(tx, cursor, boxStore);
        }
    }
}
