/*
 * Describes IconRecord to ObjectBox: entity id 2, three boxed or String properties with ids 1 to 3
 * against ordinals 0 to 2, the id property, an id getter that accepts a null id, and the cursor
 * factory. IconRecordCursor reads its property ids from here. MyObjectBox must declare the same
 * entity and property ids.
 */
package com.next.space.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class IconRecord_ implements EntityInfo<IconRecord> {
  public static final String __DB_NAME = "IconRecord";

  public static final int __ENTITY_ID = 2;

  public static final String __ENTITY_NAME = "IconRecord";

  public static final Class<IconRecord> __ENTITY_CLASS = IconRecord.class;

  public static final CursorFactory<IconRecord> __CURSOR_FACTORY = new IconRecordCursor.Factory();

  static final IconRecordIdGetter __ID_GETTER = new IconRecordIdGetter();

  public static final IconRecord_ __INSTANCE = new IconRecord_();

  // @formatter:off
  public static final Property<IconRecord> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

  /**
   * The index on name is declared only in MyObjectBox, not in this Property.
   */
  public static final Property<IconRecord> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

  /**
   * A boxed Long, so the value may be null; IconRecordCursor sends 0 for a null.
   */
  public static final Property<IconRecord> updateTime = new Property<>(__INSTANCE, 2, 3, Long.class, "updateTime");
  // @formatter:on

  @SuppressWarnings("unchecked")
  public static final Property<IconRecord>[] __ALL_PROPERTIES = new Property[]{
      id,
      name,
      updateTime
  };

  @SuppressWarnings("unchecked")
  public static final Property<IconRecord> __ID_PROPERTY = id;

  @Override
  public String getEntityName() {
    return "IconRecord";
  }

  @Override
  public Class<IconRecord> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return "IconRecord";
  }

  @Override
  public Property<IconRecord>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<IconRecord> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<IconRecord> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<IconRecord> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    // Must stay equal to __ENTITY_ID and to the entity id 2 given in MyObjectBox.
    return 2;
  }

  static final class IconRecordIdGetter implements IdGetter<IconRecord> {
    @Override
    public long getId(IconRecord object) {
      Long id = object.getId();
      // A null id reads as 0, the same value IconRecordCursor.put sends for it.
      return id != null ? id : 0;
    }
  }
}
