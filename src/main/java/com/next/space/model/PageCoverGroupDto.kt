/*
 * A named group of cover files, with equality defined by both name and list.
 */
package com.next.space.model

import com.next.space.block.model.OssFileDTO
import com.zenrorel.arch.json.datastructure.ListOrEmpty

class PageCoverGroupDto(
    val groupName: String,
    val list: ListOrEmpty<OssFileDTO>
) {
    override fun hashCode(): Int {
        // Combines groupName and list with the multiplier 31, using the same two fields as equals,
        // so equal groups hash alike.
        var result = groupName.hashCode() * 31 + list.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageCoverGroupDto) return false
        if (groupName != other.groupName) return false
        if (list != other.list) return false
        return true
    }
}
