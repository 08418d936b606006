/*
 * Writes IconRecord entities with a single collect call, using property ids cached from
 * IconRecord_; its Factory is the one that IconRecord_ registers as its cursor factory.
 */
package com.next.space.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class IconRecordCursor extends Cursor<IconRecord> {
  private static final IconRecord_.IconRecordIdGetter ID_GETTER = IconRecord_.__ID_GETTER;

  private static final int __ID_name = IconRecord_.name.id;

  private static final int __ID_updateTime = IconRecord_.updateTime.id;

  public IconRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, IconRecord_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(IconRecord entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Writes the entity and stores the assigned id on it; a null id is written as 0.
   */
  @Override
  public long put(IconRecord entity) {
    Long id = entity.getId();
    String name = entity.getName();
    int __id2 = name != null ? __ID_name : 0;
    Long updateTime = entity.getUpdateTime();
    // When updateTime is null, both its property id and its value are sent as 0, the same
    // arguments as the unused slots.
    int __id3 = updateTime != null ? __ID_updateTime : 0;
    // id and updateTime are unboxed only when non-null, so a null in either never causes a
    // NullPointerException here.
    long __assignedId = collect313311(cursor, id != null ? id : 0, 3, __id2, name, 0, null, 0, null, 0, null, __id3, __id3 != 0 ? updateTime : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    entity.setId(__assignedId);

    return __assignedId;
  }

  static final class Factory implements CursorFactory<IconRecord> {
    @Override
    public Cursor<IconRecord> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new IconRecordCursor(tx, cursor, boxStore);
    }
  }
}
