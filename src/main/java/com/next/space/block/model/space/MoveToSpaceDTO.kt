/*
 * Pairs a space id with a list of uuid-to-targetId results. Both the outer class and the nested
 * MoveResultDTO get value equality over all their fields.
 */
package com.next.space.block.model.space

import java.io.Serializable

class MoveToSpaceDTO : Serializable {
    var spaceId: String? = null
    var moveList: List<MoveResultDTO>? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MoveToSpaceDTO) return false

        if (spaceId != other.spaceId) return false
        // List equality is order-sensitive and uses each MoveResultDTO's equals, so the same pairs
        // in a different order are not equal.
        if (moveList != other.moveList) return false

        return true
    }

    /**
     * Combines hashes as 31 * spaceId hash + moveList hash, with null fields counting as 0, so an
     * instance with both fields null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = spaceId?.hashCode() ?: 0
        result = 31 * result + (moveList?.hashCode() ?: 0)
        return result
    }


    class MoveResultDTO : Serializable {
        var uuid: String? = null
        var targetId: String? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MoveResultDTO) return false

            if (uuid != other.uuid) return false
            if (targetId != other.targetId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = uuid?.hashCode() ?: 0
            result = 31 * result + (targetId?.hashCode() ?: 0)
            return result
        }
    }

}
