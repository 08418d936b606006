/*
 * Writes SearchHistoryPO objects into ObjectBox in a single collect313311 call that carries the
 * query text, the converted sort and filters, and the search time. The sort and filters values
 * pass through two converter instances held by the cursor, and slot ids come from the
 * SearchHistoryPO_ metadata. Ids are read and written through get_id and set_id. The nested
 * factory lets the metadata class create one cursor per transaction.
 */
package com.next.space.block.model.other.search;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link SearchHistoryPO}. Implemented by ObjectBox, but visible to make debugging easier.
 */
public final class SearchHistoryPOCursor extends Cursor<SearchHistoryPO> {
    /**
     * The nested converters of SearchHistoryPO turn the sort type and the filter object into the
     * String values of their columns; put calls them only for non-null values.
     */
    private final SearchHistoryPO.QuerySortTypePropertyConverter sortConverter = new SearchHistoryPO.QuerySortTypePropertyConverter();
    private final SearchHistoryPO.SearchFilterDTOPropertyConverter filtersConverter = new SearchHistoryPO.SearchFilterDTOPropertyConverter();

    private static final SearchHistoryPO_.SearchHistoryPOIdGetter ID_GETTER = SearchHistoryPO_.__ID_GETTER;


    /**
     * Slot ids taken from the metadata: query 2, sort 3, filters 4 and searchTime 5.
     */
    private static final int __ID_query = SearchHistoryPO_.query.id;
    private static final int __ID_sort = SearchHistoryPO_.sort.id;
    private static final int __ID_filters = SearchHistoryPO_.filters.id;
    private static final int __ID_searchTime = SearchHistoryPO_.searchTime.id;

/** @internal */
    public SearchHistoryPOCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SearchHistoryPO_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SearchHistoryPO entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(SearchHistoryPO entity) {
        String query = entity.getQuery();
        // A null field gets slot id 0, and collect then skips it, leaving the property absent.
        int __id1 = query != null ? __ID_query : 0;
        QuerySortType sort = entity.getSort();
        int __id2 = sort != null ? __ID_sort : 0;
        SearchFilterDTO filters = entity.getFilters();
        int __id3 = filters != null ? __ID_filters : 0;
        // searchTime is a boxed Long, so a missing time differs from 0; it is unboxed below only
        // when non-null, which avoids a NullPointerException.
        Long searchTime = entity.getSearchTime();
        int __id5 = searchTime != null ? __ID_searchTime : 0;

        // query fills the first string slot, the converted sort and filters fill the next two, and
        // searchTime fills the first long slot. For example, a search without filters passes id 0
        // and null in the third string slot, so filters stays absent. Every remaining slot has id
        // 0 and writes nothing.
        long __assignedId = collect313311(cursor, entity.get_id(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, query, __id2, __id2 != 0 ? sortConverter.convertToDatabaseValue(sort) : null, __id3, __id3 != 0 ? filtersConverter.convertToDatabaseValue(filters) : null, 0, null,
                __id5, __id5 != 0 ? searchTime.longValue() : 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // The caller's object now carries the id the store assigned or kept, read later by
        // SearchHistoryPOIdGetter.
        entity.set_id(__assignedId);
        return __assignedId;
    }
    @Internal
    static final class Factory implements CursorFactory<SearchHistoryPO> {
        @Override
        public Cursor<SearchHistoryPO> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SearchHistoryPOCursor(tx, cursor, boxStore);
        }
    }
}
