/*
 * Describes the PageActivityDTO entity to ObjectBox: its database name, entity id, the id property
 * and thirteen data properties, and the factory and id getter used for cursors and ids.
 * PageActivityDTOCursor caches the property ids defined here as the slot ids for its four-call
 * put, and queries use the same static Property fields as conditions. Every EntityInfo method
 * returns one of the static fields. Adding or reordering a property means updating
 * __ALL_PROPERTIES and the cursor's put together.
 */
package com.next.space.block.model.page;

import com.next.space.block.common.db_convertor.PageActivityEditDTOPropertyConverter;
import com.next.space.block.common.db_convertor.PageActivityTypeDbPropertyConvertor;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * ObjectBox 实体Meta信息数据
 * Generated meta-data point for {@link PageActivityDTO}. Use to e.g. specify conditions when querying.
 
 */
 
public final class PageActivityDTO_ implements EntityInfo<PageActivityDTO> {

    @SuppressWarnings("unused")
    public static final String __DB_NAME = "PageActivityDTO";
    @SuppressWarnings("unused")
    public static final int __ENTITY_ID = 7;
    @SuppressWarnings("unused")
    public static final String __ENTITY_NAME = "PageActivityDTO";

    @SuppressWarnings("unused")
    public static final Class<PageActivityDTO> __ENTITY_CLASS = PageActivityDTO.class;

    /**
     * The factory instance ObjectBox calls to build a PageActivityDTOCursor for each transaction.
     */
    @SuppressWarnings("unused")
    public static final CursorFactory<PageActivityDTO> __CURSOR_FACTORY = new PageActivityDTOCursor.Factory();

    /**
     * Shared with PageActivityDTOCursor, whose getId delegates to it.
     */
    @Internal
    @SuppressWarnings("unused")
    static final PageActivityDTOIdGetter __ID_GETTER = new PageActivityDTOIdGetter();

    // Must be initialized before the properties, which reference it.
    public final static PageActivityDTO_ __INSTANCE = new PageActivityDTO_();

    /**
     * Ordinal 0 and property id 1, flagged as the id property, matching __ID_PROPERTY below.
     */
    public static final Property<PageActivityDTO> id = new Property<>(__INSTANCE, 0,
            1, long.class, "id", true, "id");

    public static final Property<PageActivityDTO> uuid = new Property<>(__INSTANCE, 1,
            2, String.class, "uuid");

    public static final Property<PageActivityDTO> spaceId = new Property<>(__INSTANCE, 2,
            3, String.class, "spaceId");

    public static final Property<PageActivityDTO> parentId = new Property<>(__INSTANCE, 3,
            4, String.class, "parentId");

    /**
     * Stored as a String column while the entity holds a PageActivityType;
     * PageActivityTypeDbPropertyConvertor links the two, and the cursor holds its own instance for
     * writes.
     */
    public static final Property<PageActivityDTO> type = new Property<>(__INSTANCE, 4,
            5, String.class, "type", false, "type",
            PageActivityTypeDbPropertyConvertor.class, PageActivityType.class);

    /**
     * This property and the four timestamp-like properties after it are boxed Long types, so each
     * can be absent. The cursor writes them only through long slots and only when they are
     * non-null.
     */
    public static final Property<PageActivityDTO> version = new Property<>(__INSTANCE, 5,
            6, Long.class, "version");

    public static final Property<PageActivityDTO> startTime = new Property<>(__INSTANCE, 6,
            7, Long.class, "startTime");

    public static final Property<PageActivityDTO> endTime = new Property<>(__INSTANCE, 7,
            8, Long.class, "endTime");

    public static final Property<PageActivityDTO> createdAt = new Property<>(__INSTANCE, 8,
            9, Long.class, "createdAt");

    public static final Property<PageActivityDTO> updatedAt = new Property<>(__INSTANCE, 9,
            10, Long.class, "updatedAt");

    /**
     * Stored as a String column while the entity field is a List;
     * PageActivityEditDTOPropertyConverter is the class the cursor uses to convert it on put.
     */
    public static final Property<PageActivityDTO> edits = new Property<>(__INSTANCE, 10,
            11, String.class, "edits", false, "edits",
            PageActivityEditDTOPropertyConverter.class, List.class);

    public static final Property<PageActivityDTO> collectionId = new Property<>(__INSTANCE, 11,
            12, String.class, "collectionId");

    public static final Property<PageActivityDTO> collectionPropertyId = new Property<>(__INSTANCE, 12,
            13, String.class, "collectionPropertyId");

    public static final Property<PageActivityDTO> collectionViewId = new Property<>(__INSTANCE, 13,
            14, String.class, "collectionViewId");
    /**
     * Listed in ordinal order, 0 for id through 13 for collectionViewId. Each property id is its
     * ordinal plus one; for example, edits is ordinal 10 with id 11.
     */
    @SuppressWarnings("unchecked")
    public static final Property<PageActivityDTO>[] __ALL_PROPERTIES = new Property[] {
            id,
            uuid,
            spaceId,
            parentId,
            type,
            version,
            startTime,
            endTime,
            createdAt,
            updatedAt,
            edits,
            collectionId,
            collectionPropertyId,
            collectionViewId
    };

    /**
     * The id property, which getIdProperty returns.
     */
    public static final Property<PageActivityDTO> __ID_PROPERTY = id;



    @Override
    public String getEntityName() {
        return "PageActivityDTO";
    }

    @Override
    public Class<PageActivityDTO> getEntityClass() {
        return PageActivityDTO.class;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<PageActivityDTO>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PageActivityDTO> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PageActivityDTO> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PageActivityDTO> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }


    /**
     * Reads the id through the entity's getter; the cursor's getId and getIdGetter both use this
     * single instance.
     */
    @Internal
    static final class PageActivityDTOIdGetter implements IdGetter<PageActivityDTO> {
        @Override
        public long getId(PageActivityDTO object) {
            return object.getId();
        }
    }
}
