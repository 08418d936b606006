package com.next.space.block.model.push;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * ObjectBox 实体Meta信息数据
 * Meta-data for {@link MsgDTO} (written in the form the ObjectBox generator gives), used e.g. in
 * query conditions. Entity id 6 and the property ids 1 to 21 must match MyObjectBox.buildEntityMsgDTO;
 * the ordinals follow the order of the fields in MsgDTO.
 */
public final class MsgDTO_ implements EntityInfo<MsgDTO> {

    @SuppressWarnings("unused")
    public static final String __DB_NAME = "MsgDTO";
    @SuppressWarnings("unused")
    public static final int __ENTITY_ID = 6;
    @SuppressWarnings("unused")
    public static final String __ENTITY_NAME = "MsgDTO";

    @SuppressWarnings("unused")
    public static final Class<MsgDTO> __ENTITY_CLASS = MsgDTO.class;

    @SuppressWarnings("unused")
    public static final CursorFactory<MsgDTO> __CURSOR_FACTORY = new MsgDTOCursor.Factory();

    @Internal
    @SuppressWarnings("unused")
    static final MsgDTOIdGetter __ID_GETTER = new MsgDTOIdGetter();

    // Must be initialized before the properties, which reference it.
    public final static MsgDTO_ __INSTANCE = new MsgDTO_();
    public static final Property<MsgDTO> uuid = new Property<>(__INSTANCE, 0,
            1, String.class, "uuid");
    public static final Property<MsgDTO> _id = new Property<>(__INSTANCE, 1,
            2, long.class, "_id", true, "_id");
    public static final Property<MsgDTO> spaceId = new Property<>(__INSTANCE, 2,
            3, String.class, "spaceId");
    public static final Property<MsgDTO> userId = new Property<>(__INSTANCE, 3,
            4, String.class, "userId");
    public static final Property<MsgDTO> channel = new Property<>(__INSTANCE, 4,
            5, String.class, "channel");
    public static final Property<MsgDTO> type = new Property<>(__INSTANCE, 5,
            6, String.class, "type");
    public static final Property<MsgDTO> read = new Property<>(__INSTANCE, 6,
            7, Boolean.class, "read");
    public static final Property<MsgDTO> archived = new Property<>(__INSTANCE, 7,
            8, Boolean.class, "archived");
    public static final Property<MsgDTO> version = new Property<>(__INSTANCE, 8,
            9, Long.class, "version");
    public static final Property<MsgDTO> createdAt = new Property<>(__INSTANCE, 9,
            10, Long.class, "createdAt");
    public static final Property<MsgDTO> updatedAt = new Property<>(__INSTANCE, 10,
            11, Long.class, "updatedAt");
    public static final Property<MsgDTO> navigableBlockId = new Property<>(__INSTANCE, 11,
            12, String.class, "navigableBlockId");
    /**
     * Stored as a JSON String; MsgDTO.EditDbPropertyConverter maps it back to a List.
     */
    public static final Property<MsgDTO> edits = new Property<>(__INSTANCE, 12,
            13, String.class, "edits", false, "edits",
            MsgDTO.EditDbPropertyConverter.class, List.class);
    public static final Property<MsgDTO> invitedUserId = new Property<>(__INSTANCE, 13,
            14, String.class, "invitedUserId");
    public static final Property<MsgDTO> invitedPermissionGroupId = new Property<>(__INSTANCE, 14,
            15, String.class, "invitedPermissionGroupId");
    public static final Property<MsgDTO> mentioned_block_id = new Property<>(__INSTANCE, 15,
            16, String.class, "mentioned_block_id");
    public static final Property<MsgDTO> mentioned_property = new Property<>(__INSTANCE, 16,
            17, String.class, "mentioned_property");
    public static final Property<MsgDTO> mentioned_user_id = new Property<>(__INSTANCE, 17,
            18, String.class, "mentioned_user_id");
    public static final Property<MsgDTO> parentId = new Property<>(__INSTANCE, 18,
            19, String.class, "parentId");
    public static final Property<MsgDTO> parentTable = new Property<>(__INSTANCE, 19,
            20, String.class, "parentTable");
    public static final Property<MsgDTO> activityId = new Property<>(__INSTANCE, 20,
            21, String.class, "activityId");
    @SuppressWarnings("unchecked")
    public static final Property<MsgDTO>[] __ALL_PROPERTIES = new Property[] {
            uuid,
            _id,
            spaceId,
            userId,
            channel,
            type,
            read,
            archived,
            version,
            createdAt,
            updatedAt,
            navigableBlockId,
            edits,
            invitedUserId,
            invitedPermissionGroupId,
            mentioned_block_id,
            mentioned_property,
            mentioned_user_id,
            parentId,
            parentTable,
            activityId
    };

    public static final Property<MsgDTO> __ID_PROPERTY = _id;

    @Override
    public String getEntityName() {
        return "MsgDTO";
    }

    @Override
    public Class<MsgDTO> getEntityClass() {
        return MsgDTO.class;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<MsgDTO>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MsgDTO> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MsgDTO> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MsgDTO> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class MsgDTOIdGetter implements IdGetter<MsgDTO> {
        @Override
        public long getId(MsgDTO object) {
            return object.get_id();
        }
    }
}
