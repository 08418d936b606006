/*
 * Describes the CommentDTO entity to the ObjectBox store: its entity id (3), fourteen Property
 * descriptors, the id reader and the factory for CommentDTOCursor, which copies its property ids
 * from this class. The getters return the static values declared here.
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
 * Properties for entity "CommentDTO". Can be used for QueryBuilder and for referencing DB names.
 */
public final class CommentDTO_ implements EntityInfo<CommentDTO> {
  public static final String __DB_NAME = "CommentDTO";
  public static final int __ENTITY_ID = 3;
  public static final String __ENTITY_NAME = "CommentDTO";
  public static final Class<CommentDTO> __ENTITY_CLASS = CommentDTO.class;
  public static final CursorFactory<CommentDTO> __CURSOR_FACTORY = new CommentDTOCursor.Factory();
  static final CommentDTOIdGetter __ID_GETTER = new CommentDTOIdGetter();
  /**
   * Declared ahead of the Property fields because each one takes __INSTANCE in its constructor and
   * static fields initialise top to bottom.
   */
  public static final CommentDTO_ __INSTANCE = new CommentDTO_();

  /**
   * Unlike in BlockDTO_, the id property comes first: ordinal 0, property id 1, flagged true as
   * the id. Every property id here equals ordinal + 1; for example, subNodes at ordinal 13 has id
   * 14.
   */
  public static final Property<CommentDTO> _id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "_id", true, "_id");
  public static final Property<CommentDTO> uuid = new Property<>(__INSTANCE, 1, 2, String.class, "uuid");
  public static final Property<CommentDTO> spaceId = new Property<>(__INSTANCE, 2, 3, String.class, "spaceId");
  public static final Property<CommentDTO> parentId = new Property<>(__INSTANCE, 3, 4, String.class, "parentId");
  public static final Property<CommentDTO> version = new Property<>(__INSTANCE, 4, 5, Integer.class, "version");
  public static final Property<CommentDTO> createdAt = new Property<>(__INSTANCE, 5, 6, Long.class, "createdAt");
  public static final Property<CommentDTO> createdBy = new Property<>(__INSTANCE, 6, 7, String.class, "createdBy");
  public static final Property<CommentDTO> updatedAt = new Property<>(__INSTANCE, 7, 8, Long.class, "updatedAt");
  public static final Property<CommentDTO> updatedBy = new Property<>(__INSTANCE, 8, 9, String.class, "updatedBy");
  public static final Property<CommentDTO> ipLocation = new Property<>(__INSTANCE, 9, 10, String.class, "ipLocation");
  public static final Property<CommentDTO> illegal = new Property<>(__INSTANCE, 10, 11, Boolean.class, "illegal");
  /**
   * Stored as a long through BlockStatusDbPropertyConvertor; CommentDTOCursor converts status with
   * the same converter type before writing.
   */
  public static final Property<CommentDTO> status = new Property<>(__INSTANCE, 11, 12, Long.TYPE, "status", false, "status", BlockStatusDbPropertyConvertor.class, BlockStatus.class);
  /**
   * The segment list is stored as one string made by SegmentsDbPropertyConverter, which is why the
   * cursor converts text before passing it on.
   */
  public static final Property<CommentDTO> text = new Property<>(__INSTANCE, 12, 13, String.class, "text", false, "text", SegmentsDbPropertyConverter.class, List.class);
  /**
   * Declared with no converter; CommentDTOCursor writes it as a list of strings through
   * collectStringList, ahead of every other field.
   */
  public static final Property<CommentDTO> subNodes = new Property<>(__INSTANCE, 13, 14, List.class, "subNodes");

  /**
   * A raw Property array is assigned to a generic array type, hence the unchecked suppression;
   * entries follow ordinals 0 to 13 in order.
   */
  @SuppressWarnings("unchecked")
  public static final Property<CommentDTO>[] __ALL_PROPERTIES = new Property[]{
      _id,
      uuid,
      spaceId,
      parentId,
      version,
      createdAt,
      createdBy,
      updatedAt,
      updatedBy,
      ipLocation,
      illegal,
      status,
      text,
      subNodes
  };

  public static final Property<CommentDTO> __ID_PROPERTY = _id;

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Class<CommentDTO> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Property<CommentDTO>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<CommentDTO> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<CommentDTO> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<CommentDTO> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  /**
   * Returns the object's get_id(); CommentDTOCursor reads ids through this getter via its
   * ID_GETTER field.
   */
  static final class CommentDTOIdGetter implements IdGetter<CommentDTO> {
    @Override
    public long getId(CommentDTO object) {
      return object.get_id();
    }
  }}
