/*
 * Writes CommentDTO objects into the ObjectBox store in one put made of three native calls: the
 * subNodes string list first, then four string fields, then the remaining fields together with the
 * id. Property ids are copied once from CommentDTO_ into static fields. Each value is paired with
 * its id, or with 0 when the value is null, so the store skips that slot. The last call returns
 * the object's id, which put writes back into the entity.
 */
package com.next.space.block.model;

import com.next.space.block.common.db_convertor.BlockStatusDbPropertyConvertor;
import com.next.space.block.common.db_convertor.SegmentsDbPropertyConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * ObjectCursor, used to put, get, remove, or query CommentDTO objects in the database.
 *
 * @see CommentDTO
 */
public final class CommentDTOCursor extends Cursor<CommentDTO> {
  /**
   * Converters are held per cursor instance; status becomes a long and the text segment list
   * becomes a string just before writing.
   */
  private final BlockStatusDbPropertyConvertor statusConverter = new BlockStatusDbPropertyConvertor();

  private final SegmentsDbPropertyConverter textConverter = new SegmentsDbPropertyConverter();

  private static final CommentDTO_.CommentDTOIdGetter ID_GETTER = CommentDTO_.__ID_GETTER;

  private static final int __ID_uuid = CommentDTO_.uuid.id;

  private static final int __ID_spaceId = CommentDTO_.spaceId.id;

  private static final int __ID_parentId = CommentDTO_.parentId.id;

  private static final int __ID_version = CommentDTO_.version.id;

  private static final int __ID_createdAt = CommentDTO_.createdAt.id;

  private static final int __ID_createdBy = CommentDTO_.createdBy.id;

  private static final int __ID_updatedAt = CommentDTO_.updatedAt.id;

  private static final int __ID_updatedBy = CommentDTO_.updatedBy.id;

  private static final int __ID_ipLocation = CommentDTO_.ipLocation.id;

  private static final int __ID_illegal = CommentDTO_.illegal.id;

  private static final int __ID_status = CommentDTO_.status.id;

  private static final int __ID_text = CommentDTO_.text.id;

  private static final int __ID_subNodes = CommentDTO_.subNodes.id;

  public CommentDTOCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, CommentDTO_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(CommentDTO entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(CommentDTO entity) {
    List<String> subNodes = entity.getSubNodes();
    int __id15 = subNodes != null ? __ID_subNodes : 0;

    // PUT_FLAG_FIRST opens the put and the key passed is 0. Only the last call carries the real id
    // and PUT_FLAG_COMPLETE, so these three calls must stay in this order.
    collectStringList(cursor, 0, PUT_FLAG_FIRST, __id15, subNodes);

    String uuid = entity.getUuid();
    int __id1 = uuid != null ? __ID_uuid : 0;
    String spaceId = entity.getSpaceId();
    int __id2 = spaceId != null ? __ID_spaceId : 0;
    String parentId = entity.getParentId();
    int __id3 = parentId != null ? __ID_parentId : 0;
    String createdBy = entity.getCreatedBy();
    int __id6 = createdBy != null ? __ID_createdBy : 0;

    collect400000(cursor, 0, 0,
        __id1, uuid, __id2, spaceId, __id3, parentId, __id6, createdBy);

    String updatedBy = entity.getUpdatedBy();
    int __id8 = updatedBy != null ? __ID_updatedBy : 0;
    String ipLocation = entity.getIpLocation();
    int __id10 = ipLocation != null ? __ID_ipLocation : 0;
    List<SegmentDTO> text = entity.getText();
    int __id13 = text != null ? __ID_text : 0;
    Long createdAt = entity.getCreatedAt();
    int __id4 = createdAt != null ? __ID_createdAt : 0;
    Long updatedAt = entity.getUpdatedAt();
    int __id5 = updatedAt != null ? __ID_updatedAt : 0;
    BlockStatus status = entity.getStatus();
    int __id14 = status != null ? __ID_status : 0;
    Integer version = entity.getVersion();
    int __id7 = version != null ? __ID_version : 0;
    Boolean illegal = entity.getIllegal();
    int __id11 = illegal != null ? __ID_illegal : 0;

    // The entity's current _id is the key, and the store returns the id it used, a newly assigned
    // one when _id is 0. Values are unboxed or converted only when their id is nonzero, so null
    // fields never unbox: illegal null gives id 0 and value 0, false gives 0, true gives 1. Pairs
    // with id 0 fill slots that carry no property.
    long __assignedId = collect313311(cursor, entity.get_id(), PUT_FLAG_COMPLETE,
        __id8, updatedBy, __id10, ipLocation,
        __id13, __id13 != 0 ? textConverter.convertToDatabaseValue(text) : null,
        0, null,
        __id4, __id4 != 0 ? createdAt : 0,
        __id5, __id5 != 0 ? updatedAt : 0,
        __id14, __id14 != 0 ? statusConverter.convertToDatabaseValue(status) : 0,
        __id7, __id7 != 0 ? version : 0,
        __id11, __id11 != 0 && illegal ? 1 : 0,
        0, 0, 0, 0.0F, 0, 0.0);

    // Writing the returned id back lets a later put of the same object update its row rather than
    // add another.
    entity.set_id(__assignedId);
    return __assignedId;
  }

  /**
   * Reached through CommentDTO_.__CURSOR_FACTORY; each call wraps the given transaction and native
   * cursor handle in a new CommentDTOCursor.
   */
  static final class Factory implements CursorFactory<CommentDTO> {
    @Override
    public Cursor<CommentDTO> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new CommentDTOCursor(tx, cursor, boxStore);
    }
  }
}
