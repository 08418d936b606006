/*
 * Describes the InsertMenu entity to ObjectBox: its names, its three properties (_id, name,
 * timestamp) with their ordinals and ids, which property is the id, how to read the id from an
 * object, and which factory makes its cursors. InsertMenuCursor reads the property ids from the
 * static fields here when writing, so these numbers must stay in step with the stored model.
 */
package com.next.space.cflow.editor.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class InsertMenu_ implements EntityInfo<InsertMenu> {
    // @formatter:off
    public final static String __DB_NAME = "InsertMenu";
    public final static int __ENTITY_ID = 1;
    public final static String __ENTITY_NAME = "InsertMenu";
    public final static Class<InsertMenu> __ENTITY_CLASS = InsertMenu.class;
    public final static CursorFactory<InsertMenu> __CURSOR_FACTORY = new InsertMenuCursor.Factory();
    final static InsertMenuIdGetter __ID_GETTER = new InsertMenuIdGetter();
    /**
     * The instance must be created before the Property fields below, because static fields
     * initialize in text order and each Property takes it as its owner; placed lower, they would
     * receive null.
     */
    public final static InsertMenu_ __INSTANCE = new InsertMenu_();

    /**
     * The arguments are owner, ordinal, property id, type and name; the true flag marks _id as the
     * id property.
     */
    public static final io.objectbox.Property<InsertMenu> _id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "_id", true, "_id");
    public static final io.objectbox.Property<InsertMenu> name = new io.objectbox.Property<>(__INSTANCE, 1, 2, java.lang.String.class, "name");
    public static final io.objectbox.Property<InsertMenu> timestamp = new io.objectbox.Property<>(__INSTANCE, 2, 3, long.class, "timestamp");

    @SuppressWarnings("unchecked") public static final io.objectbox.Property<InsertMenu>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            _id,
            name,
            timestamp
    };
    public static final io.objectbox.Property<InsertMenu> __ID_PROPERTY = _id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<InsertMenu> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<InsertMenu>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<InsertMenu> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<InsertMenu> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<InsertMenu> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    static final class InsertMenuIdGetter implements IdGetter<InsertMenu> {
        @Override
        public long getId(InsertMenu object) {
            return object.get_id();
        }
    }

}
