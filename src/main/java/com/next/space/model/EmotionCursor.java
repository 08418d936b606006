/*
 * Writes Emotion entities through an ObjectBox cursor, using property ids that Emotion_ defines
 * and these static fields cache. put turns an entity into two collect calls, converting the
 * iconRes map to bytes first. The nested Factory lets the store build this cursor from a
 * transaction, a native cursor handle and the BoxStore.
 */
package com.next.space.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.converter.StringFlexMapConverter;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

public final class EmotionCursor extends Cursor<Emotion> {
  /**
   * An instance field, so each cursor has its own converter; it turns the Map<String, Integer>
   * into the byte[] form declared for iconRes in Emotion_.
   */
  private final StringFlexMapConverter iconResConverter = new StringFlexMapConverter();

  private static final Emotion_.EmotionIdGetter ID_GETTER = Emotion_.__ID_GETTER;

  /**
   * These are property ids, not ordinals; for example shortName has ordinal 3 but id 9.
   */
  private static final int __ID_type = Emotion_.type.id;

  private static final int __ID_group_name = Emotion_.group_name.id;

  private static final int __ID_shortName = Emotion_.shortName.id;

  private static final int __ID_data_keyword = Emotion_.data_keyword.id;

  private static final int __ID_emoji_font = Emotion_.emoji_font.id;

  private static final int __ID_emoji_name = Emotion_.emoji_name.id;

  private static final int __ID_nextIsTitle = Emotion_.nextIsTitle.id;

  private static final int __ID_iconRes = Emotion_.iconRes.id;

  public EmotionCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, Emotion_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(Emotion entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Writes the entity in two collect calls and stores the assigned id on it.
   */
  @Override
  public long put(Emotion entity) {
    String group_name = entity.getGroup_name();
    // A null value gets property id 0 instead of its real id, with null in its value slot; 0 with
    // null is also how unused slots are padded.
    int __id3 = group_name != null ? __ID_group_name : 0;
    String shortName = entity.getShortName();
    int __id9 = shortName != null ? __ID_shortName : 0;
    String data_keyword = entity.getData_keyword();
    int __id4 = data_keyword != null ? __ID_data_keyword : 0;
    String emoji_font = entity.getEmoji_font();
    int __id5 = emoji_font != null ? __ID_emoji_font : 0;
    Map<String, Integer> iconRes = entity.getIconRes();
    int __id11 = iconRes != null ? __ID_iconRes : 0;
    // The converter runs only for a non-null map, so a null iconRes never reaches it.
    byte[] iconResBytes = __id11 != 0 ? iconResConverter.convertToDatabaseValue(iconRes) : null;
    collect430000(cursor, 0, 1, __id3, group_name, __id9, shortName, __id4, data_keyword, __id5, emoji_font, __id11, iconResBytes, 0, null, 0, null);
    String emoji_name = entity.getEmoji_name();
    int __id6 = emoji_name != null ? __ID_emoji_name : 0;
    // The entity's current id goes in and the returned id is written back. type and nextIsTitle
    // always go with their real ids; true is sent as 1 and false as 0.
    long __assignedId = collect313311(cursor, entity.getId(), 2, __id6, emoji_name, 0, null, 0, null, 0, null, __ID_type, entity.getType(), __ID_nextIsTitle, entity.getNextIsTitle() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    entity.setId(__assignedId);

    return __assignedId;
  }

  /**
   * Registered as Emotion_.__CURSOR_FACTORY.
   */
  static final class Factory implements CursorFactory<Emotion> {
    @Override
    public Cursor<Emotion> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new EmotionCursor(tx, cursor, boxStore);
    }
  }
}
