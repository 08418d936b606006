package com.next.space.block.model.push;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * Cursor class for {@link MsgDTO} (written in the form the ObjectBox generator gives). A put
 * collects the 15 strings (edits converted to JSON), the 3 longs and the 2 booleans over four
 * native calls; the last one carries the entity id and completes the put.
 */
public final class MsgDTOCursor extends Cursor<MsgDTO> {
    private final MsgDTO.EditDbPropertyConverter editsConverter = new MsgDTO.EditDbPropertyConverter();

    private static final MsgDTO_.MsgDTOIdGetter ID_GETTER = MsgDTO_.__ID_GETTER;

    private static final int __ID_uuid = MsgDTO_.uuid.id;
    private static final int __ID_spaceId = MsgDTO_.spaceId.id;
    private static final int __ID_userId = MsgDTO_.userId.id;
    private static final int __ID_channel = MsgDTO_.channel.id;
    private static final int __ID_type = MsgDTO_.type.id;
    private static final int __ID_read = MsgDTO_.read.id;
    private static final int __ID_archived = MsgDTO_.archived.id;
    private static final int __ID_version = MsgDTO_.version.id;
    private static final int __ID_createdAt = MsgDTO_.createdAt.id;
    private static final int __ID_updatedAt = MsgDTO_.updatedAt.id;
    private static final int __ID_navigableBlockId = MsgDTO_.navigableBlockId.id;
    private static final int __ID_edits = MsgDTO_.edits.id;
    private static final int __ID_invitedUserId = MsgDTO_.invitedUserId.id;
    private static final int __ID_invitedPermissionGroupId = MsgDTO_.invitedPermissionGroupId.id;
    private static final int __ID_mentioned_block_id = MsgDTO_.mentioned_block_id.id;
    private static final int __ID_mentioned_property = MsgDTO_.mentioned_property.id;
    private static final int __ID_mentioned_user_id = MsgDTO_.mentioned_user_id.id;
    private static final int __ID_parentId = MsgDTO_.parentId.id;
    private static final int __ID_parentTable = MsgDTO_.parentTable.id;
    private static final int __ID_activityId = MsgDTO_.activityId.id;

    /** @internal */
    public MsgDTOCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MsgDTO_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(MsgDTO entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(MsgDTO entity) {
        String uuid = entity.getUuid();
        int __id_uuid = uuid != null ? __ID_uuid : 0;
        String spaceId = entity.getSpaceId();
        int __id_spaceId = spaceId != null ? __ID_spaceId : 0;
        String userId = entity.getUserId();
        int __id_userId = userId != null ? __ID_userId : 0;
        String channel = entity.getChannel();
        int __id_channel = channel != null ? __ID_channel : 0;

        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id_uuid, uuid, __id_spaceId, spaceId, __id_userId, userId, __id_channel, channel);

        String type = entity.getType();
        int __id_type = type != null ? __ID_type : 0;
        String navigableBlockId = entity.getNavigableBlockId();
        int __id_navigableBlockId = navigableBlockId != null ? __ID_navigableBlockId : 0;
        List<MsgEditsData> edits = entity.getEdits();
        int __id_edits = edits != null ? __ID_edits : 0;
        String invitedUserId = entity.getInvitedUserId();
        int __id_invitedUserId = invitedUserId != null ? __ID_invitedUserId : 0;

        collect400000(cursor, 0, 0,
                __id_type, type, __id_navigableBlockId, navigableBlockId, __id_edits, __id_edits != 0 ? editsConverter.convertToDatabaseValue(edits) : null, __id_invitedUserId, invitedUserId);

        String invitedPermissionGroupId = entity.getInvitedPermissionGroupId();
        int __id_invitedPermissionGroupId = invitedPermissionGroupId != null ? __ID_invitedPermissionGroupId : 0;
        String mentioned_block_id = entity.getMentioned_block_id();
        int __id_mentioned_block_id = mentioned_block_id != null ? __ID_mentioned_block_id : 0;
        String mentioned_property = entity.getMentioned_property();
        int __id_mentioned_property = mentioned_property != null ? __ID_mentioned_property : 0;
        String mentioned_user_id = entity.getMentioned_user_id();
        int __id_mentioned_user_id = mentioned_user_id != null ? __ID_mentioned_user_id : 0;

        collect400000(cursor, 0, 0,
                __id_invitedPermissionGroupId, invitedPermissionGroupId, __id_mentioned_block_id, mentioned_block_id, __id_mentioned_property, mentioned_property, __id_mentioned_user_id, mentioned_user_id);

        String parentId = entity.getParentId();
        int __id_parentId = parentId != null ? __ID_parentId : 0;
        String parentTable = entity.getParentTable();
        int __id_parentTable = parentTable != null ? __ID_parentTable : 0;
        String activityId = entity.getActivityId();
        int __id_activityId = activityId != null ? __ID_activityId : 0;
        Long version = entity.getVersion();
        int __id_version = version != null ? __ID_version : 0;
        Long createdAt = entity.getCreatedAt();
        int __id_createdAt = createdAt != null ? __ID_createdAt : 0;
        Long updatedAt = entity.getUpdatedAt();
        int __id_updatedAt = updatedAt != null ? __ID_updatedAt : 0;
        Boolean read = entity.getRead();
        int __id_read = read != null ? __ID_read : 0;
        Boolean archived = entity.getArchived();
        int __id_archived = archived != null ? __ID_archived : 0;

        // The last call passes the entity id and COMPLETE, which finishes the put and returns
        // the id; the booleans go in int slots as 1/0.
        long __assignedId = collect313311(cursor, entity.get_id(), PUT_FLAG_COMPLETE,
                __id_parentId, parentId, __id_parentTable, parentTable, __id_activityId, activityId, 0, null,
                __id_version, __id_version != 0 ? version.longValue() : 0L, __id_createdAt, __id_createdAt != 0 ? createdAt.longValue() : 0L, __id_updatedAt, __id_updatedAt != 0 ? updatedAt.longValue() : 0L,
                __id_read, __id_read != 0 && read ? 1 : 0, __id_archived, __id_archived != 0 && archived ? 1 : 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Writes the assigned id back so a later put updates the same row.
        entity.set_id(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<MsgDTO> {
        @Override
        public Cursor<MsgDTO> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MsgDTOCursor(tx, cursor, boxStore);
        }
    }
}
