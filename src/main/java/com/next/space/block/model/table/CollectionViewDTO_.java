/*
 * Describes how CollectionViewDTO maps onto ObjectBox: the entity ID and name, and one Property
 * per stored field with its ordinal, property ID, stored type and name. Three of these properties
 * also name a converter and the Java type it produces. The store uses __CURSOR_FACTORY and
 * __ID_GETTER to write entities and read their IDs, and the cursor reads each Property's id.
 * Static fields are initialised in the order they appear, so __INSTANCE is created before the
 * Property fields that reference it.
 */
package com.next.space.block.model.table;

import com.next.space.block.common.db_convertor.BlockStatusDbPropertyConvertor;
import com.next.space.block.common.db_convertor.FormatDTODbPropertyConverter;
import com.next.space.block.common.db_convertor.ViewTypeDbPropertyConverter;
import com.next.space.block.model.BlockStatus;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * Properties for entity "CollectionViewDTO". Can be used for QueryBuilder and for referencing DB
 * names.
 */
public final class CollectionViewDTO_ implements EntityInfo<CollectionViewDTO> {
    /** Internal ID of the entity mapping. */
    public static final int __ENTITY_ID = 2;
    /**
     * The entity name and __DB_NAME hold the same string.
     */
    public static final String __ENTITY_NAME = "CollectionViewDTO";

    /** Returns a fixed name, thus requiring no obfuscation support. */
    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Returns the Java class held in __ENTITY_CLASS.
     */
    @Override
    public Class<CollectionViewDTO> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public static final String __DB_NAME = "CollectionViewDTO";
    public static final Class<CollectionViewDTO> __ENTITY_CLASS = CollectionViewDTO.class;
    /**
     * The store uses this factory to create CollectionViewDTOCursor instances.
     */
    public static final CursorFactory<CollectionViewDTO> __CURSOR_FACTORY = new CollectionViewDTOCursor.Factory();
    static final CollectionViewDTOIdGetter __ID_GETTER = new CollectionViewDTOIdGetter();
    /**
     * Must come before the Property fields. If it were declared after them, they would capture a
     * null owner during static initialisation.
     */
    public static final CollectionViewDTO_ __INSTANCE = new CollectionViewDTO_();
    /**
     * The arguments are owner, ordinal, property ID, type and name. The extra true marks _id as
     * the ID property.
     */
    public static final Property<CollectionViewDTO> _id = new Property<>(__INSTANCE, 0, 1, long.class, "_id", true, "_id");
    public static final Property<CollectionViewDTO> uuid = new Property<>(__INSTANCE, 1, 2, String.class, "uuid");
    public static final Property<CollectionViewDTO> spaceId = new Property<>(__INSTANCE, 2, 3, String.class, "spaceId");
    public static final Property<CollectionViewDTO> parentId = new Property<>(__INSTANCE, 3, 4, String.class, "parentId");
    /**
     * Stored as a String and converted to and from ViewType by ViewTypeDbPropertyConverter.
     */
    public static final Property<CollectionViewDTO> type = new Property<>(__INSTANCE, 4, 5, String.class, "type", false, "type", ViewTypeDbPropertyConverter.class, ViewType.class);
    public static final Property<CollectionViewDTO> shareId = new Property<>(__INSTANCE, 5, 6, String.class, "shareId");
    public static final Property<CollectionViewDTO> title = new Property<>(__INSTANCE, 6, 7, String.class, "title");
    public static final Property<CollectionViewDTO> backgroundColor = new Property<>(__INSTANCE, 7, 8, Integer.class, "backgroundColor");
    public static final Property<CollectionViewDTO> textColor = new Property<>(__INSTANCE, 8, 9, Integer.class, "textColor");
    public static final Property<CollectionViewDTO> format = new Property<>(__INSTANCE, 9, 10, String.class, "format", false, "format", FormatDTODbPropertyConverter.class, FormatDTO.class);
    /**
     * A primitive long with no converter, so the cursor always writes it.
     */
    public static final Property<CollectionViewDTO> version = new Property<>(__INSTANCE, 10, 11, long.class, "version");
    /**
     * The List is written as a string list by collectStringList.
     */
    public static final Property<CollectionViewDTO> pageSort = new Property<>(__INSTANCE, 11, 12, List.class, "pageSort");
    /**
     * Stored as a long and converted to and from BlockStatus.
     */
    public static final Property<CollectionViewDTO> status = new Property<>(__INSTANCE, 12, 13, long.class, "status", false, "status", BlockStatusDbPropertyConvertor.class, BlockStatus.class);
    public static final Property<CollectionViewDTO> createdAt = new Property<>(__INSTANCE, 13, 14, Long.class, "createdAt");
    public static final Property<CollectionViewDTO> updatedAt = new Property<>(__INSTANCE, 14, 15, Long.class, "updatedAt");
    public static final Property<CollectionViewDTO> _localCommitFailed = new Property<>(__INSTANCE, 15, 16, Boolean.class, "_localCommitFailed");
    public static final Property<CollectionViewDTO> _localNewCreate = new Property<>(__INSTANCE, 16, 17, Boolean.class, "_localNewCreate");

    /**
     * Listed in ordinal order, 0 through 16, which matches each Property's first index argument.
     */
    @SuppressWarnings("unchecked")
    public static final Property<CollectionViewDTO>[] __ALL_PROPERTIES = new Property[]{
            _id,
            uuid,
            spaceId,
            parentId,
            type,
            shareId,
            title,
            backgroundColor,
            textColor,
            format,
            version,
            pageSort,
            status,
            createdAt,
            updatedAt,
            _localCommitFailed,
            _localNewCreate
    };

    /**
     * The ID property is _id, whose constructor carries the true flag.
     */
    public static final Property<CollectionViewDTO> __ID_PROPERTY = _id;
    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<CollectionViewDTO> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<CollectionViewDTO>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }
    /**
     * Shares the same getter instance the cursor uses in getId.
     */
    @Override
    public io.objectbox.internal.IdGetter<CollectionViewDTO> getIdGetter() {
        return __ID_GETTER;
    }
    @Override
    public CursorFactory<CollectionViewDTO> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns 2, the value of __ENTITY_ID.
     */
    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Returns the entity's _id, which put() sets after each write.
     */
    static final class CollectionViewDTOIdGetter implements io.objectbox.internal.IdGetter<CollectionViewDTO> {
        @Override
        public long getId(CollectionViewDTO object) {
            return object.get_id();
        }
    }
}
