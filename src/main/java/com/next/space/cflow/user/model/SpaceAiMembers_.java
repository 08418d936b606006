/*
 * Describes the SpaceAiMembers type to the store. It holds the type's name, its four properties
 * with their model ids, which property is the key, how to read the key from an object and which
 * factory makes its cursors. The static Property fields also serve as handles for queries. All of
 * them point back to the single __INSTANCE. The EntityInfo getters only return these constants.
 */
package com.next.space.cflow.user.model;

import com.next.space.block.model.PermissionDTO;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "SpaceAiMembers". Can be used for QueryBuilder and for referencing DB names.
 */
public final class SpaceAiMembers_ implements EntityInfo<SpaceAiMembers> {

    /**
     * Must equal the entity id declared for SpaceAiMembers in MyObjectBox, which is 3.
     */
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "SpaceAiMembers";
    public static final String __DB_NAME = "SpaceAiMembers";
    public static final Class<SpaceAiMembers> __ENTITY_CLASS = SpaceAiMembers.class;
    public static final CursorFactory<SpaceAiMembers> __CURSOR_FACTORY = new SpaceAiMembersCursor.Factory();
    static final SpaceAiMembersIdGetter __ID_GETTER = new SpaceAiMembersIdGetter();

    // Must be created before the properties, which refer to it
    public static final SpaceAiMembers_ __INSTANCE = new SpaceAiMembers_();

    /**
     * The arguments are: position in __ALL_PROPERTIES, property id from the model, Java type,
     * name, whether it is the key, and stored name.
     */
    public static final Property<SpaceAiMembers> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true,
            "id");

    /**
     * Stored as a String but read and written as PermissionDTO.PermissionType through
     * PermissionTypeConverter, so a query on it compares the stored text.
     */
    public static final Property<SpaceAiMembers> type = new Property<>(__INSTANCE, 1, 2, String.class, "type",
            false,
            "type", PermissionTypeConverter.class, PermissionDTO.PermissionType.class);

    public static final Property<SpaceAiMembers> uuid = new Property<>(__INSTANCE, 2, 3, String.class, "uuid");

    public static final Property<SpaceAiMembers> spaceId = new Property<>(__INSTANCE, 3, 4, String.class,
            "spaceId");

    /**
     * The order follows each property's position argument, 0 to 3.
     */
    public static final Property<SpaceAiMembers>[] __ALL_PROPERTIES = new Property[]{
            id,
            type,
            uuid,
            spaceId
    };

    public static final Property<SpaceAiMembers> __ID_PROPERTY = id;

    /**
     * Shared with SpaceAiMembersCursor, whose getId delegates here.
     */
    static final class SpaceAiMembersIdGetter implements IdGetter<SpaceAiMembers> {
        @Override
        public long getId(SpaceAiMembers object) {
            return object.getId();
        }
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<SpaceAiMembers> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<SpaceAiMembers>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SpaceAiMembers> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SpaceAiMembers> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SpaceAiMembers> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // The same value as __ENTITY_ID, 3.
        return __ENTITY_ID;
    }

}
