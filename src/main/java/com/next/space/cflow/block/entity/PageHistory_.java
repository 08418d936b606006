package com.next.space.cflow.block.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "PageHistory". Can be used for QueryBuilder and for referencing DB names.
 */
public final class PageHistory_ implements EntityInfo<PageHistory> {

    /** Internal ID of the entity class itself (not of its properties). */
    public static final int __ENTITY_ID = 4;

    /** Entity meta info to be passed to Cursor factory. */
    public static final String __DB_NAME = "PageHistory";

    /** Entity meta info to be passed to Cursor factory. */
    public static final Class<PageHistory> __ENTITY_CLASS = PageHistory.class;

    /** Entity meta info to be passed to Cursor factory. */
    public static final String __ENTITY_NAME = "PageHistory";

    /** Entity meta info to be passed to Cursor factory. */
    public static final CursorFactory<PageHistory> __CURSOR_FACTORY = new PageHistoryCursor.Factory();

    static final PageHistoryIdGetter __ID_GETTER = new PageHistoryIdGetter();

    public final static PageHistory_ __INSTANCE = new PageHistory_();

    /**
     * Index 0 and id 1; the true flag marks this as the id property that __ID_PROPERTY points to.
     */
    public final static Property<PageHistory> _id = new Property<>(__INSTANCE, 0, 1, long.class, "_id", true, "_id");

    public final static Property<PageHistory> uuid = new Property<>(__INSTANCE, 1, 2, String.class, "uuid");

    /**
     * The property id (4) differs from its index (2); the cursor passes .id, so the two must not
     * be swapped.
     */
    public final static Property<PageHistory> spaceId = new Property<>(__INSTANCE, 2, 4, String.class, "spaceId");

    /**
     * Index 3 but property id 3, while spaceId holds id 4; ids identify the columns in the stored
     * model and must stay stable across renames or reordering.
     */
    public final static Property<PageHistory> timestamp = new Property<>(__INSTANCE, 3, 3, Long.class, "timestamp");

    /**
     * The order here matches the index argument of each Property above.
     */
    @SuppressWarnings("unchecked")
    public final static Property<PageHistory>[] __ALL_PROPERTIES = new Property[]{
            _id,
            uuid,
            spaceId,
            timestamp
    };

    public final static Property<PageHistory> __ID_PROPERTY = _id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<PageHistory> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<PageHistory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PageHistory> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PageHistory> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PageHistory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the id straight from the entity; the cursor uses it through ID_GETTER to decide
     * between insert and update.
     */
    static final class PageHistoryIdGetter implements IdGetter<PageHistory> {
        @Override
        public long getId(PageHistory object) {
            return object.get_id();
        }
    }
}
