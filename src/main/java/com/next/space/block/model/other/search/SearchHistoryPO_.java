/*
 * Describes the SearchHistoryPO entity to ObjectBox: its database name, entity id and five
 * properties, and the factory and id getter used to create cursors and read ids.
 * SearchHistoryPOCursor caches the property ids defined here as its slot ids, and queries use the
 * same static Property fields as conditions. Every EntityInfo method returns one of the static
 * fields, so the metadata stays fixed once the class is loaded. Unlike the other entities, the id
 * property is named _id, and the id getter reads it through get_id.
 */
package com.next.space.block.model.other.search;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox 实体Meta数据
 * Generated meta-data point for {@link SearchHistoryPO}. Use to e.g. specify conditions when querying.
 
 */
 
public final class SearchHistoryPO_ implements EntityInfo<SearchHistoryPO> {

    @SuppressWarnings("unused")
    public static final String __DB_NAME = "SearchHistoryPO";
    @SuppressWarnings("unused")
    public static final int __ENTITY_ID = 8;
    @SuppressWarnings("unused")
    public static final String __ENTITY_NAME = "SearchHistoryPO";

    @SuppressWarnings("unused")
    public static final Class<SearchHistoryPO> __ENTITY_CLASS = SearchHistoryPO.class;

    /**
     * The factory instance ObjectBox calls to build a SearchHistoryPOCursor for each transaction.
     */
    @SuppressWarnings("unused")
    public static final CursorFactory<SearchHistoryPO> __CURSOR_FACTORY = new SearchHistoryPOCursor.Factory();

    /**
     * Shared with SearchHistoryPOCursor, whose getId delegates to it.
     */
    @Internal
    @SuppressWarnings("unused")
    static final SearchHistoryPOIdGetter __ID_GETTER = new SearchHistoryPOIdGetter();

    // Must be initialized before the properties, which reference it.
    public final static SearchHistoryPO_ __INSTANCE = new SearchHistoryPO_();

    /**
     * Ordinal 0 and property id 1, flagged as the id property; its database name is also _id.
     */
    public static final Property<SearchHistoryPO> _id = new Property<>(__INSTANCE, 0,
            1, long.class, "_id", true, "_id");

    public static final Property<SearchHistoryPO> query = new Property<>(__INSTANCE, 1,
            2, String.class, "query");

    /**
     * The sort and filters values are stored as String columns, while the entity holds a
     * QuerySortType and a SearchFilterDTO. The named converter classes are the same nested
     * SearchHistoryPO types that the cursor creates to write them.
     */
    public static final Property<SearchHistoryPO> sort = new Property<>(__INSTANCE, 2,
            3, String.class, "sort", false, "sort",
            SearchHistoryPO.QuerySortTypePropertyConverter.class, QuerySortType.class);

    public static final Property<SearchHistoryPO> filters = new Property<>(__INSTANCE, 3,
            4, String.class, "filters", false, "filters",
            SearchHistoryPO.SearchFilterDTOPropertyConverter.class, SearchFilterDTO.class);

    /**
     * A boxed Long, so a search time can be absent; the cursor writes it in a long slot only when
     * it is non-null.
     */
    public static final Property<SearchHistoryPO> searchTime = new Property<>(__INSTANCE, 4,
            5, Long.class, "searchTime");
    /**
     * Listed in ordinal order, 0 for _id through 4 for searchTime; each property id is its ordinal
     * plus one.
     */
    @SuppressWarnings("unchecked")
    public static final Property<SearchHistoryPO>[] __ALL_PROPERTIES = new Property[] {
            _id,
            query,
            sort,
            filters,
            searchTime
    };

    public static final Property<SearchHistoryPO> __ID_PROPERTY = _id;



    @Override
    public String getEntityName() {
        return "SearchHistoryPO";
    }

    @Override
    public Class<SearchHistoryPO> getEntityClass() {
        return SearchHistoryPO.class;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<SearchHistoryPO>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SearchHistoryPO> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SearchHistoryPO> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SearchHistoryPO> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }


    /**
     * Reads the id through get_id, matching the _id property named as __ID_PROPERTY.
     */
    @Internal
    static final class SearchHistoryPOIdGetter implements IdGetter<SearchHistoryPO> {
        @Override
        public long getId(SearchHistoryPO object) {
            return object.get_id();
        }
    }
}
