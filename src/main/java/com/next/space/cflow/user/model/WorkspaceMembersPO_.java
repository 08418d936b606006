/*
 * Describes the WorkspaceMembersPO type to the store. It gives the type's name, its two
 * properties, the key property id, the id getter and the cursor factory. It also declares the
 * to-many members relation to WorkspaceMemberPO. The getters return these constants. The relation
 * uses a getter that reads the members list straight from an object, and the cursor relies on that
 * list when applying member changes.
 */
package com.next.space.cflow.user.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Properties for entity "WorkspaceMembersPO". Can be used for QueryBuilder and for referencing DB names.
 */
public final class WorkspaceMembersPO_ implements EntityInfo<WorkspaceMembersPO> {

    /**
     * Must equal the WorkspaceMembersPO entity id in MyObjectBox, 2.
     */
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "WorkspaceMembersPO";
    public static final String __DB_NAME = "WorkspaceMembersPO";
    public static final Class<WorkspaceMembersPO> __ENTITY_CLASS = WorkspaceMembersPO.class;
    public static final CursorFactory<WorkspaceMembersPO> __CURSOR_FACTORY = new WorkspaceMembersPOCursor.Factory();
    static final WorkspaceMembersPOIdGetter __ID_GETTER = new WorkspaceMembersPOIdGetter();

    // Must be created before the properties and relations, which refer to it
    public static final WorkspaceMembersPO_ __INSTANCE = new WorkspaceMembersPO_();

    /**
     * workspaceId comes first, at position 0 and property id 1, and it is the indexed property in
     * the model.
     */
    public static final Property<WorkspaceMembersPO> workspaceId = new Property<>(__INSTANCE, 0, 1, String.class,
            "workspaceId");

    /**
     * The key sits second, at position 1 and property id 2, so __ID_PROPERTY and not position 0
     * says which property is the key.
     */
    public static final Property<WorkspaceMembersPO> id = new Property<>(__INSTANCE, 1, 2, long.class, "id", true,
            "id");

    public static final Property<WorkspaceMembersPO>[] __ALL_PROPERTIES = new Property[]{
            workspaceId,
            id
    };

    public static final Property<WorkspaceMembersPO> __ID_PROPERTY = id;

    /**
     * Shared with WorkspaceMembersPOCursor, whose getId delegates here.
     */
    static final class WorkspaceMembersPOIdGetter implements IdGetter<WorkspaceMembersPO> {
        @Override
        public long getId(WorkspaceMembersPO object) {
            return object.getId();
        }
    }

    /** To-many relation "members" to target entity "WorkspaceMemberPO" */
    public static final RelationInfo<WorkspaceMembersPO, WorkspaceMemberPO> members =
            new RelationInfo<>(WorkspaceMembersPO_.__INSTANCE,
            WorkspaceMemberPO_.__INSTANCE,
            new ToManyGetter<WorkspaceMembersPO, WorkspaceMemberPO>() {
                // Hands the store the object's members list itself. The trailing 1 given to
                // RelationInfo is the relation id that MyObjectBox declares for members.
                @Override
                public List<WorkspaceMemberPO> getToMany(WorkspaceMembersPO entity) {
                    return entity.members;
                }
            }, 1);

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<WorkspaceMembersPO> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<WorkspaceMembersPO>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WorkspaceMembersPO> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<WorkspaceMembersPO> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<WorkspaceMembersPO> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // The same value as __ENTITY_ID, 2.
        return __ENTITY_ID;
    }

}
