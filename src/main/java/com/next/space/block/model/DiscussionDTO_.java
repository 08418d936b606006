/*
 * Describes the DiscussionDTO entity to ObjectBox: its name, entity id, id getter, cursor factory
 * and one Property for each stored field. The Property constants serve queries and give
 * DiscussionDTOCursor the ids it writes under. The interface methods hand the same static values
 * to the store. Each Property takes the metadata singleton, an ordinal that matches its position
 * in __ALL_PROPERTIES, and a property id.
 */
package com.next.space.block.model;

import com.next.space.block.common.db_convertor.BlockStatusDbPropertyConvertor;
import com.next.space.block.common.db_convertor.SegmentsDbPropertyConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * Properties for entity "DiscussionDTO". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DiscussionDTO_ implements EntityInfo<DiscussionDTO> {
    @Override
    public String getEntityName(){
        return "DiscussionDTO";
    }

    public static final String __DB_NAME = "DiscussionDTO";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "DiscussionDTO";

    public static final Class<DiscussionDTO> __ENTITY_CLASS = DiscussionDTO.class;

    public static final CursorFactory<DiscussionDTO> __CURSOR_FACTORY = new DiscussionDTOCursor.Factory();

    static final DiscussionDTOIdGetter __ID_GETTER = new DiscussionDTOIdGetter();

    /**
     * This must be declared before the Property constants, because Java runs static initializers
     * in text order and each Property receives this instance; moving it below them would pass
     * null.
     */
    public static final DiscussionDTO_ __INSTANCE = new DiscussionDTO_();

    /**
     * Ordinal 0 and id 1, marked as the id property; its value is read through
     * DiscussionDTOIdGetter.
     */
    public static final Property<DiscussionDTO> _id = new Property<>(__INSTANCE, 0, 1, long.class, "_id", true, "_id");

    public static final Property<DiscussionDTO> uuid = new Property<>(__INSTANCE, 1, 2, String.class, "uuid");

    public static final Property<DiscussionDTO> spaceId = new Property<>(__INSTANCE, 2, 3, String.class, "spaceId");

    public static final Property<DiscussionDTO> parentId = new Property<>(__INSTANCE, 3, 4, String.class, "parentId");

    public static final Property<DiscussionDTO> resolved = new Property<>(__INSTANCE, 4, 5, Boolean.class, "resolved");

    /**
     * Stored as a long and mapped to BlockStatus by BlockStatusDbPropertyConvertor, the same
     * conversion DiscussionDTOCursor.put applies when writing.
     */
    public static final Property<DiscussionDTO> status = new Property<>(__INSTANCE, 5, 6, long.class, "status", false, "status", BlockStatusDbPropertyConvertor.class, BlockStatus.class);

    public static final Property<DiscussionDTO> version = new Property<>(__INSTANCE, 6, 7, Integer.class, "version");

    public static final Property<DiscussionDTO> createdAt = new Property<>(__INSTANCE, 7, 8, Long.class, "createdAt");

    public static final Property<DiscussionDTO> createdBy = new Property<>(__INSTANCE, 8, 9, String.class, "createdBy");

    public static final Property<DiscussionDTO> updatedAt = new Property<>(__INSTANCE, 9, 10, Long.class, "updatedAt");

    public static final Property<DiscussionDTO> updatedBy = new Property<>(__INSTANCE, 10, 11, String.class, "updatedBy");

    /**
     * A list of strings, written by the cursor's string-list collect call rather than by the
     * scalar batches.
     */
    public static final Property<DiscussionDTO> comments = new Property<>(__INSTANCE, 11, 12, List.class, "comments");

    /**
     * Stored as a String column; SegmentsDbPropertyConverter maps it to and from the List of
     * segments.
     */
    public static final Property<DiscussionDTO> context = new Property<>(__INSTANCE, 12, 13, String.class, "context", false, "context", SegmentsDbPropertyConverter.class, List.class);

    /**
     * The array order must match the ordinals 0 through 12, so that each property sits at its own
     * ordinal.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DiscussionDTO>[] __ALL_PROPERTIES = new Property[]{
            _id,
            uuid,
            spaceId,
            parentId,
            resolved,
            status,
            version,
            createdAt,
            createdBy,
            updatedAt,
            updatedBy,
            comments,
            context
    };

    public static final Property<DiscussionDTO> __ID_PROPERTY = _id;

    @SuppressWarnings("unchecked")
    @Override
    public Property<DiscussionDTO>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DiscussionDTO> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<DiscussionDTO> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<DiscussionDTO> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DiscussionDTO> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * DiscussionDTOCursor.getId delegates here, so the cursor and the store read the same _id
     * value.
     */
    static final class DiscussionDTOIdGetter implements IdGetter<DiscussionDTO> {
        @Override
        public long getId(DiscussionDTO object) {
            return object.get_id();
        }
    }

}
