package com.next.space.cflow.user.model

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.PermissionGroupDTO
import com.next.space.block.model.UserDTO
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * One member of a space's AI access list: the space itself, a user or a permission group, told
 * apart by type and identified by uuid. Only id, type, uuid and spaceId are stored (see
 * SpaceAiMembers_); the entities and the section title are filled in after loading and are
 * transient, so neither the database nor a request body carries them.
 */
@Entity
class SpaceAiMembers {
    @Id
    var id: Long = 0

    @Convert(converter = PermissionTypeConverter::class, dbType = String::class)
    var type: PermissionDTO.PermissionType? = null

    var uuid: String? = null

    var spaceId: String? = null

    @Transient
    var title: String? = null

    @Transient
    var userEntity: UserDTO? = null

    @Transient
    var groupEntity: PermissionGroupDTO? = null

    @Transient
    var spaceEntity: BlockDTO? = null

    /**
     * The same member of the same space, whether loaded from the box or newly built, so a
     * candidate list can subtract the members already added.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpaceAiMembers) return false
        return type == other.type && uuid == other.uuid && spaceId == other.spaceId
    }

    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (uuid?.hashCode() ?: 0)
        result = 31 * result + (spaceId?.hashCode() ?: 0)
        return result
    }
}
