/*
 * Wraps a nullable list of space ids, and equality and hashing depend only on that list.
 */
package com.next.space.block.model.space

import java.io.Serializable

class GetPublicSpaceDataReqDTO : Serializable {
    /**
     * 空间id
     */
    var spaceIds: List<String>? = null

    /**
     * A null list hashes to 0 and equals only another null list.
     */
    override fun hashCode(): Int = spaceIds?.hashCode() ?: 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetPublicSpaceDataReqDTO) return false

        if (spaceIds != other.spaceIds) return false

        return true
    }

}
