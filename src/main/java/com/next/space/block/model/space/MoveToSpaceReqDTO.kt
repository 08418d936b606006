/*
 * Holds a space id and a list of strings, with equality and hashing over both fields. A null field
 * hashes as 0 and equals only null.
 */
package com.next.space.block.model.space

import java.io.Serializable

class MoveToSpaceReqDTO : Serializable {
    var spaceId: String? = null
    var list: List<String>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MoveToSpaceReqDTO) return false

        if (spaceId != other.spaceId) return false
        // Lists compare element by element in order, so the same strings reordered make the
        // requests unequal.
        if (list != other.list) return false

        return true
    }

    override fun hashCode(): Int {
        var result = spaceId?.hashCode() ?: 0
        result = 31 * result + (list?.hashCode() ?: 0)
        return result
    }


}
