/*
 * Describes the Emotion entity to ObjectBox: its names, entity id, nine Property objects, id
 * property, id getter and cursor factory. The interface methods only return these statics or equal
 * literals. EmotionCursor reads its property ids from here, and MyObjectBox must declare the same
 * entity and property ids.
 */
package com.next.space.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.converter.StringFlexMapConverter;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

public final class Emotion_ implements EntityInfo<Emotion> {
  public static final String __DB_NAME = "Emotion";

  public static final int __ENTITY_ID = 1;

  public static final String __ENTITY_NAME = "Emotion";

  public static final Class<Emotion> __ENTITY_CLASS = Emotion.class;

  public static final CursorFactory<Emotion> __CURSOR_FACTORY = new EmotionCursor.Factory();

  static final EmotionIdGetter __ID_GETTER = new EmotionIdGetter();

  /**
   * Static initializers run in textual order, so __INSTANCE is set before the Property fields
   * below pass it to their constructors.
   */
  public static final Emotion_ __INSTANCE = new Emotion_();

  // @formatter:off
  public static final Property<Emotion> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * The arguments are the entity info, ordinal, property id, Java type and name. Ordinals follow
   * declaration order but ids do not: shortName is ordinal 3 with id 9, and that id must equal the
   * one MyObjectBox gives shortName.
   */
  public static final Property<Emotion> type = new Property<>(__INSTANCE, 1, 2, int.class, "type");

  public static final Property<Emotion> group_name = new Property<>(__INSTANCE, 2, 3, String.class, "group_name");

  public static final Property<Emotion> shortName = new Property<>(__INSTANCE, 3, 9, String.class, "shortName");

  public static final Property<Emotion> data_keyword = new Property<>(__INSTANCE, 4, 4, String.class, "data_keyword");

  public static final Property<Emotion> emoji_font = new Property<>(__INSTANCE, 5, 5, String.class, "emoji_font");

  public static final Property<Emotion> emoji_name = new Property<>(__INSTANCE, 6, 6, String.class, "emoji_name");

  public static final Property<Emotion> nextIsTitle = new Property<>(__INSTANCE, 7, 7, boolean.class, "nextIsTitle");

  /**
   * Stored as byte[] but exposed on the entity as a Map, with StringFlexMapConverter named as the
   * converter; EmotionCursor applies the same converter class when writing.
   */
  public static final Property<Emotion> iconRes = new Property<>(__INSTANCE, 8, 11, byte[].class, "iconRes", false, "iconRes", StringFlexMapConverter.class, Map.class);
  // @formatter:on

  @SuppressWarnings("unchecked")
  public static final Property<Emotion>[] __ALL_PROPERTIES = new Property[]{
      id,
      type,
      group_name,
      shortName,
      data_keyword,
      emoji_font,
      emoji_name,
      nextIsTitle,
      iconRes
  };

  /**
   * The same object as id, so getIdProperty and the first entry of __ALL_PROPERTIES agree.
   */
  @SuppressWarnings("unchecked")
  public static final Property<Emotion> __ID_PROPERTY = id;

  @Override
  public String getEntityName() {
    return "Emotion";
  }

  @Override
  public Class<Emotion> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return "Emotion";
  }

  @Override
  public Property<Emotion>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<Emotion> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<Emotion> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<Emotion> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    // A literal copy of __ENTITY_ID; both must match the entity id 1 that MyObjectBox gives
    // Emotion.
    return 1;
  }

  static final class EmotionIdGetter implements IdGetter<Emotion> {
    @Override
    public long getId(Emotion object) {
      // Returns the entity's id unchanged; EmotionCursor.getId delegates here.
      return object.getId();
    }
  }
}
