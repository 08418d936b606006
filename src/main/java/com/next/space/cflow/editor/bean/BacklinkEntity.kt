/*
 * Describes one backlink row: a block, its open flag, indent, page id and a later-set index.
 */
package com.next.space.cflow.editor.bean

import com.next.space.block.model.BlockDTO

class BacklinkEntity(
    var current: BlockDTO? = null,
    var isOpen: Boolean = true,
    var indent: Int = 0,
    var pageId: String? = null,
) {
    var index: Int = 0

    /**
     * Compares all five fields, index included, so rows differing only in position are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BacklinkEntity

        if (current != other.current) return false
        if (isOpen != other.isOpen) return false
        if (indent != other.indent) return false
        if (pageId != other.pageId) return false
        return index == other.index
    }

    /**
     * Hashes the same five fields, nulls as zero, so equal rows hash alike.
     */
    override fun hashCode(): Int {
        var result = current?.hashCode() ?: 0
        result = 31 * result + isOpen.hashCode()
        result = 31 * result + indent
        result = 31 * result + (pageId?.hashCode() ?: 0)
        result = 31 * result + index
        return result
    }
}
