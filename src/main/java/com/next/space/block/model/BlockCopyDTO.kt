/*
 * A serializable tree node holding a uuid, parentId, oldUuid and nested children, whose properties
 * can only be assigned from inside the class. Equality and hashing cover the same four fields, so
 * two trees match only when every nested child matches in the same order.
 */
package com.next.space.block.model

import java.io.Serializable

class BlockCopyDTO : Serializable {

    var uuid: String? = null
        private set
    var parentId: String? = null
        private set
    var oldUuid: String? = null
        private set
    var children: List<BlockCopyDTO>? = null
        private set

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (uuid?.hashCode() ?: 0)
        result = 31 * result + (parentId?.hashCode() ?: 0)
        result = 31 * result + (oldUuid?.hashCode() ?: 0)
        result = 31 * result + (children?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BlockCopyDTO) return false
        if (uuid != other.uuid) return false
        if (parentId != other.parentId) return false
        if (oldUuid != other.oldUuid) return false
        if (children != other.children) return false
        return true
    }
}
