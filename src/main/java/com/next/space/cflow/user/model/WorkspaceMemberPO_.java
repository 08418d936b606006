/*
 * Describes the WorkspaceMemberPO type to the store. It lists three properties with their model
 * ids, marks _id as the key, and supplies the id getter and cursor factory. The getters return
 * those constants. The static Property fields can be used in queries, and the members relation in
 * WorkspaceMembersPO_ points at __INSTANCE.
 */
package com.next.space.cflow.user.model;

import com.next.space.block.model.PermissionDTO;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "WorkspaceMemberPO". Can be used for QueryBuilder and for referencing DB names.
 */
public final class WorkspaceMemberPO_ implements EntityInfo<WorkspaceMemberPO> {

    /**
     * Must equal the WorkspaceMemberPO entity id in MyObjectBox, 1, which the members relation
     * there also names as its target.
     */
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "WorkspaceMemberPO";
    public static final String __DB_NAME = "WorkspaceMemberPO";
    public static final Class<WorkspaceMemberPO> __ENTITY_CLASS = WorkspaceMemberPO.class;
    public static final CursorFactory<WorkspaceMemberPO> __CURSOR_FACTORY = new WorkspaceMemberPOCursor.Factory();
    static final WorkspaceMemberPOIdGetter __ID_GETTER = new WorkspaceMemberPOIdGetter();

    // Must be created before the properties, which refer to it
    public static final WorkspaceMemberPO_ __INSTANCE = new WorkspaceMemberPO_();

    /**
     * The key property: position 0, property id 1, marked as the id.
     */
    public static final Property<WorkspaceMemberPO> _id = new Property<>(__INSTANCE, 0, 1, long.class, "_id", true,
            "_id");

    /**
     * This property carries index 1 in the model, so lookups by userId can use it.
     */
    public static final Property<WorkspaceMemberPO> userId = new Property<>(__INSTANCE, 1, 2, String.class, "userId"
    );

    /**
     * Stored as text and mapped to PermissionDTO.PermissionRole by RoleConverter, the same
     * converter the cursor uses on write.
     */
    public static final Property<WorkspaceMemberPO> role = new Property<>(__INSTANCE, 2, 3, String.class, "role",
            false,
            "role", RoleConverter.class, PermissionDTO.PermissionRole.class);

    /**
     * The order follows the position arguments 0 to 2.
     */
    public static final Property<WorkspaceMemberPO>[] __ALL_PROPERTIES = new Property[]{
            _id,
            userId,
            role
    };

    public static final Property<WorkspaceMemberPO> __ID_PROPERTY = _id;

    /**
     * Reads the key through get_id, the same accessor the cursor pairs with set_id.
     */
    static final class WorkspaceMemberPOIdGetter implements IdGetter<WorkspaceMemberPO> {
        @Override
        public long getId(WorkspaceMemberPO object) {
            return object.get_id();
        }
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<WorkspaceMemberPO> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<WorkspaceMemberPO>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WorkspaceMemberPO> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<WorkspaceMemberPO> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<WorkspaceMemberPO> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // The same value as __ENTITY_ID, 1.
        return __ENTITY_ID;
    }

}
