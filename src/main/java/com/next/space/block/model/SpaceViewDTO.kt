/*
 * Describes one user's view of a space: its ids, lists of favorite and shared pages, and a nested
 * SpaceViewSettingDTO. The numeric _id is not stored state; it is computed from uuid on every
 * read. Equality and hashing compare the six data fields and leave out _id. toString leaves out
 * setting.
 */
package com.next.space.block.model

import com.google.gson.annotations.Expose
import com.zenrorel.objectbox.toObjectBoxId

import java.io.Serializable

class SpaceViewDTO : Serializable {

    var uuid: String? = null
    var spaceId: String? = null
    var userId: String? = null
    var favoritePages: List<String>? = null
    var sharePages: List<String>? = null
    var setting: SpaceViewSettingDTO? = null

    /**
     * When Gson honors Expose annotations, this field is skipped when writing and when reading
     * JSON.
     */
    @Expose(serialize = false, deserialize = false)
    var _id: Long = 0
        set(value) {
            field = value
        }
        get() {
            // Reads always come from uuid. A value written through the setter sits in the backing
            // field but is never returned, and a null uuid reads as 0.
            return uuid?.toObjectBoxId() ?: 0
        }

    /**
     * Both setting and _id are left out here, so two instances that print the same can still be
     * unequal.
     */
    override fun toString(): String {
        return "SpaceViewDTO(uuid=$uuid, spaceId=$spaceId, userId=$userId, favoritePages=$favoritePages, sharePages=$sharePages)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SpaceViewDTO

        if (uuid != other.uuid) return false
        if (spaceId != other.spaceId) return false
        if (userId != other.userId) return false
        if (favoritePages != other.favoritePages) return false
        if (sharePages != other.sharePages) return false
        if (setting != other.setting) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same six fields that equals checks, with null counted as 0. This keeps
        // equal instances' hashes equal.
        var result = uuid?.hashCode() ?: 0
        result = 31 * result + (spaceId?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (favoritePages?.hashCode() ?: 0)
        result = 31 * result + (sharePages?.hashCode() ?: 0)
        result = 31 * result + (setting?.hashCode() ?: 0)
        return result
    }
}
