/*
 * Writes BlockDTO entities into an ObjectBox store through a native cursor, and a nested factory
 * hands that cursor to the store. The put method reads each getter and turns object-valued
 * properties into strings, bytes or longs using this cursor's converter instances. It then passes
 * them to the native layer in a fixed series of collect calls. A null property is passed with
 * property id 0, so it is left out of the stored row. The first call opens the record with
 * PUT_FLAG_FIRST and the last closes it with PUT_FLAG_COMPLETE, returning the id that is written
 * back onto the entity.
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

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.converter.StringMapConverter;
import io.objectbox.internal.CursorFactory;

import java.util.List;
import java.util.Map;

/**
 * Cursor for "BlockDTO".
 **/
public final class BlockDTOCursor extends Cursor<BlockDTO> {
  /**
   * Reads the entity's numeric id for getId; it is static, so every cursor instance uses the same
   * getter.
   */
  private static final BlockDTO_.BlockDTOIdGetter ID_GETTER = BlockDTO_.__ID_GETTER;

  /**
   * Each cursor builds its own converter instances. In this class they are used only inside put,
   * to turn enum and object fields into stored values.
   */
  private final BlockTypeDbPropertyConverter typeConverter = new BlockTypeDbPropertyConverter();

  private final PlanTypeDbPropertyConverter planTypeConverter = new PlanTypeDbPropertyConverter();

  private final IconDTODbPropertyConverter iconConverter = new IconDTODbPropertyConverter();

  private final BlockStatusDbPropertyConvertor statusConverter = new BlockStatusDbPropertyConvertor();

  private final BlockDataDTODbPropertyConverter dataConverter = new BlockDataDTODbPropertyConverter();

  private final BlockMoveDTODbPropertyConverter movedConverter = new BlockMoveDTODbPropertyConverter();

  private final PermissionListDbPropertyConverter permissionsConverter = new PermissionListDbPropertyConverter();

  private final PermissionGroupListDbPropertyConverter permissionGroupsConverter = new PermissionGroupListDbPropertyConverter();

  private final SpaceSettingDTODbPropertyConverter settingConverter = new SpaceSettingDTODbPropertyConverter();

  /**
   * Turns the user remark map into a byte array. That is the only value this cursor sends in a
   * byte-array slot.
   */
  private final StringMapConverter userRemarkConverter = new StringMapConverter();

  /**
   * Turns the extensions map into a string, which goes into a string slot of the first
   * collect313311 call.
   */
  private final MapPropertyConverter _localExtensionsConverter = new MapPropertyConverter();

  // 实体类中所有字段的ID。这些IDs由注解处理器生成，可以在BlockDTO_中找到。
  private static final int __ID_uuid = BlockDTO_.uuid.id;
  private static final int __ID_spaceId = BlockDTO_.spaceId.id;
  private static final int __ID_parentId = BlockDTO_.parentId.id;
  private static final int __ID_forkId = BlockDTO_.forkId.id;
  private static final int __ID_type = BlockDTO_.type.id;
  private static final int __ID_title = BlockDTO_.title.id;
  private static final int __ID_planType = BlockDTO_.planType.id;
  private static final int __ID_icon = BlockDTO_.icon.id;
  private static final int __ID_backgroundColor = BlockDTO_.backgroundColor.id;
  private static final int __ID_textColor = BlockDTO_.textColor.id;
  private static final int __ID_createdAt = BlockDTO_.createdAt.id;
  private static final int __ID_createdBy = BlockDTO_.createdBy.id;
  private static final int __ID_updatedAt = BlockDTO_.updatedAt.id;
  private static final int __ID_updatedBy = BlockDTO_.updatedBy.id;
  private static final int __ID_deletedAt = BlockDTO_.deletedAt.id;
  private static final int __ID_deletedBy = BlockDTO_.deletedBy.id;
  private static final int __ID_status = BlockDTO_.status.id;
  private static final int __ID_subNodes = BlockDTO_.subNodes.id;
  private static final int __ID_discussions = BlockDTO_.discussions.id;
  private static final int __ID_data = BlockDTO_.data.id;
  private static final int __ID_moved = BlockDTO_.moved.id;
  private static final int __ID_views = BlockDTO_.views.id;
  private static final int __ID_version = BlockDTO_.version.id;
  private static final int __ID_permissions = BlockDTO_.permissions.id;
  private static final int __ID_permissionGroups = BlockDTO_.permissionGroups.id;
  private static final int __ID_isTemplate = BlockDTO_.isTemplate.id;
  private static final int __ID_templatePages = BlockDTO_.templatePages.id;
  private static final int __ID_setting = BlockDTO_.setting.id;
  private static final int __ID_domain = BlockDTO_.domain.id;
  private static final int __ID_publicHomePage = BlockDTO_.publicHomePage.id;
  private static final int __ID_customTemplates = BlockDTO_.customTemplates.id;
  private static final int __ID_isShowAd = BlockDTO_.isShowAd.id;
  private static final int __ID_userRemark = BlockDTO_.userRemark.id;
  private static final int __ID__localIndex = BlockDTO_._localIndex.id;
  private static final int __ID__localOpen = BlockDTO_._localOpen.id;
  private static final int __ID__localCollectedOpen = BlockDTO_._localCollectedOpen.id;
  private static final int __ID__localSelected = BlockDTO_._localSelected.id;
  private static final int __ID__localIndent = BlockDTO_._localIndent.id;
  private static final int __ID__localExtensions = BlockDTO_._localExtensions.id;
  private static final int __ID__localText = BlockDTO_._localText.id;
  private static final int __ID_showPublicHomePage = BlockDTO_.showPublicHomePage.id;
  private static final int __ID__localCommitFailed = BlockDTO_._localCommitFailed.id;
  private static final int __ID_isLocalNewCreate = BlockDTO_.isLocalNewCreate.id;

  /**
   * Lets the store create a BlockDTOCursor for a transaction and the native cursor handle it
   * opens.
   */
  static final class Factory implements CursorFactory<BlockDTO> {
    @Override
    public Cursor<BlockDTO> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new BlockDTOCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  /**
   * Binds the native cursor handle to the BlockDTO_ entity metadata, which the __ID_ constants
   * above refer to.
   */
  public BlockDTOCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, BlockDTO_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(BlockDTO entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Writes the whole entity as one record across twelve native collect calls and returns its
   * stored id. The order matters: only the first call carries PUT_FLAG_FIRST, the middle calls
   * pass 0 as both id and flags, and only the last carries PUT_FLAG_COMPLETE with the entity's own
   * id. Moving or dropping a call would leave the record unopened or unfinished.
   */
  @Override
  public long put(BlockDTO entity) {
    // String lists go first, one list per call. The subNodes call opens the record with
    // PUT_FLAG_FIRST even when subNodes is null; its property id is then 0 and no list is written.
    List<String> subNodes = entity.getSubNodes();
    // This id-or-zero pattern repeats for every property. Passing 0 as the property id tells the
    // native side to skip that slot, so null fields are not stored at all.
    int __id10 = subNodes != null ? __ID_subNodes : 0;
    collectStringList(cursor, 0, PUT_FLAG_FIRST, __id10, subNodes);

    List<String> discussions = entity.getDiscussions();
    int __id12 = discussions != null ? __ID_discussions : 0;
    collectStringList(cursor, 0, 0, __id12, discussions);

    List<String> views = entity.getViews();
    int __id14 = views != null ? __ID_views : 0;
    collectStringList(cursor, 0, 0, __id14, views);

    List<String> templatePages = entity.getTemplatePages();
    int __id55 = templatePages != null ? __ID_templatePages : 0;
    collectStringList(cursor, 0, 0, __id55, templatePages);

    List<String> customTemplates = entity.getCustomTemplates();
    int __id57 = customTemplates != null ? __ID_customTemplates : 0;
    collectStringList(cursor, 0, 0, __id57, customTemplates);

    // This call takes four string id/value pairs and then three byte-array pairs. Only the first
    // byte-array pair carries data (the converted remark map); the other two are filled with 0 and
    // null.
    String uuid = entity.getUuid();
    int __id = uuid != null ? __ID_uuid : 0;
    String spaceId = entity.getSpaceId();
    int __id2 = spaceId != null ? __ID_spaceId : 0;
    String parentId = entity.getParentId();
    int __id3 = parentId != null ? __ID_parentId : 0;
    String forkId = entity.getForkId();
    int __id4 = forkId != null ? __ID_forkId : 0;
    Map<String, String> userRemark = entity.getUserRemark();
    int __id44 = userRemark != null ? __ID_userRemark : 0;
    // The converter runs only when the map is non-null, so a null map never reaches it.
    byte[] userRemarkProperty = __id44 != 0 ? userRemarkConverter.convertToDatabaseValue(userRemark) : null;
    collect430000(cursor, 0, 0,
            __id, uuid, __id2, spaceId, __id3, parentId, __id4, forkId,
            __id44, userRemarkProperty, 0, null, 0, null);

    String title = entity.getTitle();
    int __id5 = title != null ? __ID_title : 0;
    PlanType planType = entity.getPlanType();
    int __id6 = planType != null ? __ID_planType : 0;
    // Plan type and icon are stored as strings produced by their converters, while title and
    // createdBy are passed through unchanged.
    String planTypeProperty = __id6 != 0 ? planTypeConverter.convertToDatabaseValue(planType) : null;
    IconDTO icon = entity.getIcon();
    int __id7 = icon != null ? __ID_icon : 0;
    String iconProperty = __id7 != 0 ? iconConverter.convertToDatabaseValue(icon) : null;
    String createdBy = entity.getCreatedBy();
    int __id9 = createdBy != null ? __ID_createdBy : 0;
    collect400000(cursor, 0, 0,
            __id5, title, __id6, planTypeProperty, __id7, iconProperty, __id9, createdBy);

    String updatedBy = entity.getUpdatedBy();
    int __id13 = updatedBy != null ? __ID_updatedBy : 0;
    String deletedBy = entity.getDeletedBy();
    int __id15 = deletedBy != null ? __ID_deletedBy : 0;
    BlockDataDTO data = entity.getData();
    int __id17 = data != null ? __ID_data : 0;
    // The data and moved objects are serialized to strings before the call. Their converters are
    // skipped when the value is null.
    String dataProperty = __id17 != 0 ? dataConverter.convertToDatabaseValue(data) : null;
    BlockMoveDTO moved = entity.getMoved();
    int __id18 = moved != null ? __ID_moved : 0;
    String movedProperty = __id18 != 0 ? movedConverter.convertToDatabaseValue(moved) : null;
    collect400000(cursor, 0, 0,
            __id13, updatedBy, __id15, deletedBy, __id17, dataProperty, __id18, movedProperty);

    List<PermissionDTO> permissions = entity.getPermissions();
    int __id20 = permissions != null ? __ID_permissions : 0;
    // The permission list, the permission-group list and the space setting each become a single
    // string. They are stored as one string property each, not through collectStringList.
    String permissionsProperty = __id20 != 0 ? permissionsConverter.convertToDatabaseValue(permissions) : null;
    List<PermissionGroupDTO> permissionGroups = entity.getPermissionGroups();
    int __id21 = permissionGroups != null ? __ID_permissionGroups : 0;
    String permissionGroupsProperty = __id21 != 0 ? permissionGroupsConverter.convertToDatabaseValue(permissionGroups) : null;
    SpaceSettingDTO setting = entity.getSetting();
    int __id22 = setting != null ? __ID_setting : 0;
    String settingProperty = __id22 != 0 ? settingConverter.convertToDatabaseValue(setting) : null;
    String domain = entity.getDomain();
    int __id24 = domain != null ? __ID_domain : 0;
    collect400000(cursor, 0, 0,
            __id20, permissionsProperty, __id21, permissionGroupsProperty, __id22, settingProperty, __id24, domain);

    String publicHomePage = entity.getPublicHomePage();
    int __id26 = publicHomePage != null ? __ID_publicHomePage : 0;
    Map<String, Object> localExtensions = entity.get_localExtensions();
    int __id36 = localExtensions != null ? __ID__localExtensions : 0;
    String localExtensionsProperty = __id36 != 0 ? _localExtensionsConverter.convertToDatabaseValue(localExtensions) : null;
    String localText = entity.get_localText();
    int __id37 = localText != null ? __ID__localText : 0;
    // The next call fills three string pairs and leaves the byte-array pair empty. It then takes
    // three long pairs (type, createdAt, updatedAt) and three int pairs (the two colors and
    // localIndex). The trailing four zeros fill two further pairs that are not used.
    BlockType type = entity.getType();
    int __id3_ = type != null ? __ID_type : 0;
    // Block type is stored as the long returned by its converter. For a null type, both the id and
    // the value are 0.
    long typeProperty = __id3_ != 0 ? typeConverter.convertToDatabaseValue(type) : 0;
    Long createdAt = entity.getCreatedAt();
    int __id8 = createdAt != null ? __ID_createdAt : 0;
    // The id check guards the unboxing. When createdAt is null, __id8 is 0 and the value is 0
    // rather than a NullPointerException; for createdAt 42L, the call receives __ID_createdAt and
    // 42.
    long createdAtProperty = __id8 != 0 ? createdAt : 0;
    Long updatedAt = entity.getUpdatedAt();
    int __id16 = updatedAt != null ? __ID_updatedAt : 0;
    long updatedAtProperty = __id16 != 0 ? updatedAt : 0;
    Integer backgroundColor = entity.getBackgroundColor();
    int __id42 = backgroundColor != null ? __ID_backgroundColor : 0;
    // Colors are stored as ints. A null backgroundColor is skipped rather than written as 0.
    int backgroundColorProperty = __id42 != 0 ? backgroundColor : 0;
    Integer textColor = entity.getTextColor();
    int __id43 = textColor != null ? __ID_textColor : 0;
    int textColorProperty = __id43 != 0 ? textColor : 0;
    Integer localIndex = entity.get_localIndex();
    int __id8_ = localIndex != null ? __ID__localIndex : 0;
    int localIndexProperty = __id8_ != 0 ? localIndex : 0;
    collect313311(cursor, 0, 0,
            __id26, publicHomePage, __id36, localExtensionsProperty, __id37, localText, 0, null, __id3_,
            typeProperty, __id8, createdAtProperty, __id16, updatedAtProperty, __id42,
            backgroundColorProperty, __id43, textColorProperty, __id8_, localIndexProperty, 0, 0, 0, 0);

    // The second collect313311 call fills no string or byte slots. Its long pairs carry deletedAt,
    // status and version, and its int pairs carry localIndent, isTemplate and isShowAd.
    Long deletedAt = entity.getDeletedAt();
    int __id23 = deletedAt != null ? __ID_deletedAt : 0;
    long deletedAtProperty = __id23 != 0 ? deletedAt : 0;
    BlockStatus status = entity.getStatus();
    int __id41 = status != null ? __ID_status : 0;
    long statusProperty = __id41 != 0 ? statusConverter.convertToDatabaseValue(status) : 0;
    Long version = entity.getVersion();
    int __id19 = version != null ? __ID_version : 0;
    long versionProperty = __id19 != 0 ? version : 0;
    Integer localIndent = entity.get_localIndent();
    int __id38 = localIndent != null ? __ID__localIndent : 0;
    int localIndentProperty = __id38 != 0 ? localIndent : 0;
    Boolean template = entity.isTemplate();
    int __id56 = template != null ? __ID_isTemplate : 0;
    // The && short-circuit keeps a null Boolean from being unboxed. A null template gives id 0 and
    // false, while true gives __ID_isTemplate and is sent as 1.
    boolean templateProperty = __id56 != 0 && template;
    Boolean showAd = entity.isShowAd();
    int __id58 = showAd != null ? __ID_isShowAd : 0;
    boolean showAdProperty = __id58 != 0 && showAd;
    collect313311(cursor, 0, 0,
            0, null, 0, null, 0, null, 0, null, __id23, deletedAtProperty, __id41, statusProperty,
            __id19, versionProperty, __id38, localIndentProperty, __id56, templateProperty ? 1 : 0,
            __id58, showAdProperty ? 1 : 0, 0, 0, 0, 0);

    // The last call carries the remaining six flags, each sent as 1 or 0: localOpen,
    // localCollectedOpen and localSelected in long pairs, and the other three in int pairs.
    Boolean localOpen = entity.get_localOpen();
    int __id31 = localOpen != null ? __ID__localOpen : 0;
    boolean localOpenProperty = __id31 != 0 && localOpen;
    Boolean localCollectedOpen = entity.get_localCollectedOpen();
    int __id32 = localCollectedOpen != null ? __ID__localCollectedOpen : 0;
    boolean localCollectedOpenProperty = __id32 != 0 && localCollectedOpen;
    Boolean localSelected = entity.get_localSelected();
    int __id35 = localSelected != null ? __ID__localSelected : 0;
    boolean localSelectedProperty = __id35 != 0 && localSelected;
    Boolean showPublicHomePage = entity.getShowPublicHomePage();
    int __id48 = showPublicHomePage != null ? __ID_showPublicHomePage : 0;
    boolean showPublicHomePageProperty = __id48 != 0 && showPublicHomePage;
    Boolean localCommitFailed = entity.get_localCommitFailed();
    int __id46 = localCommitFailed != null ? __ID__localCommitFailed : 0;
    boolean localCommitFailedProperty = __id46 != 0 && localCommitFailed;
    Boolean localNewCreate = entity.isLocalNewCreate();
    int __id50 = localNewCreate != null ? __ID_isLocalNewCreate : 0;
    boolean localNewCreateProperty = __id50 != 0 && localNewCreate;
    // Passing entity.get_id() lets the store update an existing record, while an id of 0 makes
    // ObjectBox assign a new one. PUT_FLAG_COMPLETE closes the record that the subNodes call
    // opened.
    long __assignedId = collect313311(cursor, entity.get_id(), PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null, __id31, localOpenProperty ? 1 : 0, __id32, localCollectedOpenProperty ? 1 : 0,
            __id35, localSelectedProperty ? 1 : 0, __id48, showPublicHomePageProperty ? 1 : 0, __id46, localCommitFailedProperty ? 1 : 0, __id50, localNewCreateProperty ? 1 : 0, 0, 0, 0, 0);
    // Writing the assigned id back means a later put of the same object updates this record
    // instead of inserting a new one.
    entity.set_id(__assignedId);

    return __assignedId;
  }
}
