/*
 * Describes the BlockDTO entity to the ObjectBox store. It gives the entity's names and numeric
 * id, the factory for the cursor that reads and writes rows, how to read an object's id, and one
 * Property descriptor per stored field. Each descriptor pairs a position in __ALL_PROPERTIES with
 * the property id the store uses and the Java type it stores. Fields whose stored type differs
 * from the entity's type also name a converter class and the entity-side type. The getters hand
 * these static values to the store, and the public Property fields can serve as query keys.
 */
package com.next.space.block.model;

import com.next.space.block.common.db_convertor.BlockDataDTODbPropertyConverter;
import com.next.space.block.common.db_convertor.BlockMoveDTODbPropertyConverter;
import com.next.space.block.common.db_convertor.BlockStatusDbPropertyConvertor;
import com.next.space.block.common.db_convertor.BlockTypeDbPropertyConverter;
import com.next.space.block.common.db_convertor.IconDTODbPropertyConverter;
import com.next.space.block.common.db_convertor.PermissionGroupListDbPropertyConverter;
import com.next.space.block.common.db_convertor.PermissionListDbPropertyConverter;
import com.next.space.block.common.db_convertor.PlanTypeDbPropertyConverter;
import com.next.space.block.common.db_convertor.SpaceSettingDTODbPropertyConverter;
import com.next.space.block.model.space.PlanType;
import com.zenrorel.objectbox.converter.MapPropertyConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.converter.StringMapConverter;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;
import java.util.Map;

public final class BlockDTO_ implements EntityInfo<BlockDTO> {

  public static final String __DB_NAME = "BlockDTO";

  /**
   * Numeric entity id for BlockDTO; CommentDTO_ uses 3.
   */
  public static final int __ENTITY_ID = 1;

  public static final String __ENTITY_NAME = "BlockDTO";

  public static final Class<BlockDTO> __ENTITY_CLASS = BlockDTO.class;

  /**
   * The store calls this factory to build a cursor over a transaction whenever BlockDTO objects
   * are written or read.
   */
  public static final CursorFactory<BlockDTO> __CURSOR_FACTORY = new BlockDTOCursor.Factory();

  /**
   * Package-private id reader returned by getIdGetter; it reads the object's _id field.
   */
  static final BlockDTOIdGetter __ID_GETTER = new BlockDTOIdGetter();

  /**
   * Must stay above the Property fields, because static fields initialise in textual order and
   * each Property takes __INSTANCE as its owner; declared lower, every Property would receive
   * null.
   */
  public static final BlockDTO_ __INSTANCE = new BlockDTO_();

  /**
   * Short form: the owning entity, the ordinal position in __ALL_PROPERTIES (0 here), the property
   * id the store uses (1), the stored Java type and the name, with no converter.
   */
  public static final Property<BlockDTO> uuid = new Property<>(__INSTANCE, 0, 1, String.class, "uuid");

  public static final Property<BlockDTO> spaceId = new Property<>(__INSTANCE, 1, 2, String.class, "spaceId");

  public static final Property<BlockDTO> parentId = new Property<>(__INSTANCE, 2, 3, String.class, "parentId");

  public static final Property<BlockDTO> forkId = new Property<>(__INSTANCE, 3, 4, String.class, "forkId");

  /**
   * Long form: after the name come the id flag (false), the database name, the converter class and
   * the entity-side type. BlockType values are therefore turned into a long by
   * BlockTypeDbPropertyConverter before storage; status is handled the same way.
   */
  public static final Property<BlockDTO> type = new Property<>(__INSTANCE, 4, 5, Long.TYPE, "type", false, "type", BlockTypeDbPropertyConverter.class, BlockType.class);

  public static final Property<BlockDTO> title = new Property<>(__INSTANCE, 5, 6, String.class, "title");

  public static final Property<BlockDTO> planType = new Property<>(__INSTANCE, 6, 7, String.class, "planType", false, "planType", PlanTypeDbPropertyConverter.class, PlanType.class);

  /**
   * planType, icon, data, moved, permissions, permissionGroups, setting and _localExtensions are
   * all stored as strings through their converters, so the stored value is each converter's string
   * form, not the Java object.
   */
  public static final Property<BlockDTO> icon = new Property<>(__INSTANCE, 7, 8, String.class, "icon", false, "icon", IconDTODbPropertyConverter.class, IconDTO.class);

  public static final Property<BlockDTO> backgroundColor = new Property<>(__INSTANCE, 8, 9, Integer.class, "backgroundColor");

  public static final Property<BlockDTO> textColor = new Property<>(__INSTANCE, 9, 10, Integer.class, "textColor");

  public static final Property<BlockDTO> createdAt = new Property<>(__INSTANCE, 10, 11, Long.class, "createdAt");

  public static final Property<BlockDTO> createdBy = new Property<>(__INSTANCE, 11, 12, String.class, "createdBy");

  public static final Property<BlockDTO> updatedAt = new Property<>(__INSTANCE, 12, 13, Long.class, "updatedAt");

  public static final Property<BlockDTO> updatedBy = new Property<>(__INSTANCE, 13, 14, String.class, "updatedBy");

  public static final Property<BlockDTO> deletedAt = new Property<>(__INSTANCE, 14, 15, Long.class, "deletedAt");

  public static final Property<BlockDTO> deletedBy = new Property<>(__INSTANCE, 15, 16, String.class, "deletedBy");

  public static final Property<BlockDTO> status = new Property<>(__INSTANCE, 16, 17, Long.TYPE, "status", false, "status", BlockStatusDbPropertyConvertor.class, BlockStatus.class);

  /**
   * Declared as a plain List type with no converter class, as are discussions, views,
   * templatePages and customTemplates.
   */
  public static final Property<BlockDTO> subNodes = new Property<>(__INSTANCE, 17, 18, List.class, "subNodes");

  public static final Property<BlockDTO> discussions = new Property<>(__INSTANCE, 18, 19, List.class, "discussions");

  public static final Property<BlockDTO> data = new Property<>(__INSTANCE, 19, 20, String.class, "data", false, "data", BlockDataDTODbPropertyConverter.class, BlockDataDTO.class);

  public static final Property<BlockDTO> moved = new Property<>(__INSTANCE, 20, 21, String.class, "moved", false, "moved", BlockMoveDTODbPropertyConverter.class, BlockMoveDTO.class);

  public static final Property<BlockDTO> views = new Property<>(__INSTANCE, 21, 22, List.class, "views");

  public static final Property<BlockDTO> version = new Property<>(__INSTANCE, 22, 23, Long.class, "version");

  /**
   * The entity holds a list here, but the stored type is String with List as the entity type, so
   * PermissionListDbPropertyConverter turns the whole list into one string; permissionGroups works
   * the same way.
   */
  public static final Property<BlockDTO> permissions = new Property<>(__INSTANCE, 23, 24, String.class, "permissions", false, "permissions", PermissionListDbPropertyConverter.class, List.class);

  public static final Property<BlockDTO> permissionGroups = new Property<>(__INSTANCE, 24, 25, String.class, "permissionGroups", false, "permissionGroups", PermissionGroupListDbPropertyConverter.class, List.class);

  public static final Property<BlockDTO> isTemplate = new Property<>(__INSTANCE, 25, 26, Boolean.class, "isTemplate");

  public static final Property<BlockDTO> templatePages = new Property<>(__INSTANCE, 26, 27, List.class, "templatePages");

  public static final Property<BlockDTO> setting = new Property<>(__INSTANCE, 27, 28, String.class, "setting", false, "setting", SpaceSettingDTODbPropertyConverter.class, SpaceSettingDTO.class);

  public static final Property<BlockDTO> domain = new Property<>(__INSTANCE, 28, 29, String.class, "domain");

  public static final Property<BlockDTO> publicHomePage = new Property<>(__INSTANCE, 29, 30, String.class, "publicHomePage");

  public static final Property<BlockDTO> customTemplates = new Property<>(__INSTANCE, 30, 31, List.class, "customTemplates");

  public static final Property<BlockDTO> isShowAd = new Property<>(__INSTANCE, 31, 32, Boolean.class, "isShowAd");

  /**
   * The only byte-array property: the library's StringMapConverter turns the map into bytes.
   * _localExtensions, also a Map, is instead stored as a string through MapPropertyConverter.
   */
  public static final Property<BlockDTO> userRemark = new Property<>(__INSTANCE, 32, 33, byte[].class, "userRemark", false, "userRemark", StringMapConverter.class, Map.class);

  /**
   * The true flag marks this as the object id. It has ordinal 33 and property id 34, and both
   * __ID_PROPERTY and BlockDTOIdGetter refer to it.
   */
  public static final Property<BlockDTO> _id = new Property<>(__INSTANCE, 33, 34, Long.TYPE, "_id", true, "_id");

  public static final Property<BlockDTO> _localIndex = new Property<>(__INSTANCE, 34, 35, Integer.class, "_localIndex");

  public static final Property<BlockDTO> _localOpen = new Property<>(__INSTANCE, 35, 36, Boolean.class, "_localOpen");

  public static final Property<BlockDTO> _localCollectedOpen = new Property<>(__INSTANCE, 36, 37, Boolean.class, "_localCollectedOpen");

  public static final Property<BlockDTO> _localSelected = new Property<>(__INSTANCE, 37, 38, Boolean.class, "_localSelected");

  public static final Property<BlockDTO> _localIndent = new Property<>(__INSTANCE, 38, 39, Integer.class, "_localIndent");

  public static final Property<BlockDTO> _localExtensions = new Property<>(__INSTANCE, 39, 40, String.class, "_localExtensions", false, "_localExtensions", MapPropertyConverter.class, Map.class);

  public static final Property<BlockDTO> _localText = new Property<>(__INSTANCE, 40, 41, String.class, "_localText");

  /**
   * Property ids jump from 41 (_localText) to 43 here while ordinals go on from 40 to 41. The rule
   * id = ordinal + 1 holds only up to _localText, and id = ordinal + 2 from here on, so neither
   * value can be computed from the other.
   */
  public static final Property<BlockDTO> showPublicHomePage = new Property<>(__INSTANCE, 41, 43, Boolean.class, "showPublicHomePage");

  public static final Property<BlockDTO> _localCommitFailed = new Property<>(__INSTANCE, 42, 44, Boolean.class, "_localCommitFailed");

  public static final Property<BlockDTO> isLocalNewCreate = new Property<>(__INSTANCE, 43, 45, Boolean.class, "isLocalNewCreate");

  /**
   * Lists all 44 properties in ordinal order, so entry i has ordinal i. It is declared after them
   * because a static field read before its declaration would still be null here.
   */
  public static final Property<BlockDTO>[] __ALL_PROPERTIES = new Property[]{
      uuid,
      spaceId,
      parentId,
      forkId,
      type,
      title,
      planType,
      icon,
      backgroundColor,
      textColor,
      createdAt,
      createdBy,
      updatedAt,
      updatedBy,
      deletedAt,
      deletedBy,
      status,
      subNodes,
      discussions,
      data,
      moved,
      views,
      version,
      permissions,
      permissionGroups,
      isTemplate,
      templatePages,
      setting,
      domain,
      publicHomePage,
      customTemplates,
      isShowAd,
      userRemark,
      _id,
      _localIndex,
      _localOpen,
      _localCollectedOpen,
      _localSelected,
      _localIndent,
      _localExtensions,
      _localText,
      showPublicHomePage,
      _localCommitFailed,
      isLocalNewCreate
  };

  /**
   * Same object as _id, held under a separate name for getIdProperty.
   */
  public static final Property<BlockDTO> __ID_PROPERTY = _id;

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Class<BlockDTO> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  /**
   * Returns the shared static array itself, so a caller writing into it changes it for every user
   * of this class.
   */
  @Override
  public Property<BlockDTO>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<BlockDTO> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<BlockDTO> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<BlockDTO> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  /**
   * Reads the id straight from the object through get_id().
   */
  static final class BlockDTOIdGetter implements IdGetter<BlockDTO> {
    @Override
    public long getId(BlockDTO object) {
      return object.get_id();
    }
  }
}
