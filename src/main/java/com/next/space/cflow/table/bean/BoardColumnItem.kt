/*
 * Models the rows of a board column: group headers, hidden-group rows, two fixed header entries,
 * records and expand or add rows. Each item hands a Long key to the base constructor, and the base
 * equals and hashCode use only that key. Every subclass with fields checks the key first and then
 * its own fields, so items with equal keys but different counts or flags still compare unequal.
 */
package com.next.space.cflow.table.bean

import com.next.space.block.model.BlockDTO
import java.util.Objects

sealed class BoardColumnItem constructor(val init: Long) {
    /**
     * Cached on the first read of this item's own hashCode, so a later isLast change on a Record
     * leaves it unchanged; AddGroupHeader gets 0 and HiddenGroupHeader gets 1.
     */
    val id by lazy { hashCode().toLong() }
    /**
     * Keyed by the String hash of the prefix plus the group value, so all headers of one group
     * share a key whatever their childCount is.
     */
    class GroupHeader(
        val group: TableGroup,
        val childCount: Int,
    ) : BoardColumnItem(("group_header" + group.group.value).hashCode().toLong()) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GroupHeader) return false
            if (!super.equals(other)) return false

            if (group != other.group) return false
            if (childCount != other.childCount) return false

            return true
        }

        override fun hashCode(): Int {
            var result = super.hashCode()
            result = 31 * result + group.hashCode()
            result = 31 * result + childCount
            return result
        }

        override fun toString(): String {
            return "GroupHeader(id=$id, group=$group, childCount=$childCount)"
        }
    }

    /**
     * Its prefix differs from GroupHeader's, so a header and a hidden row for one group hash
     * different strings.
     */
    class HideGroup(
        val group: TableGroup,
        val hiddenGroupCount: Int,
    ) : BoardColumnItem(("hidden_group_" + group.group.value).hashCode().toLong()) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HideGroup) return false
            if (!super.equals(other)) return false

            if (group != other.group) return false
            if (hiddenGroupCount != other.hiddenGroupCount) return false

            return true
        }

        override fun hashCode(): Int {
            var result = super.hashCode()
            result = 31 * result + group.hashCode()
            result = 31 * result + hiddenGroupCount
            return result
        }

        override fun toString(): String {
            return "HideGroup(id=$id, group=$group, hiddenGroupCount=$hiddenGroupCount)"
        }
    }


    /**
     * The fixed keys -1 and -2 keep these two singletons apart; they use the base equality.
     */
    object AddGroupHeader : BoardColumnItem(-1L) {}
    object HiddenGroupHeader : BoardColumnItem(-2L) {}

    /**
     * Keyed by the block id, so the same block under two groups shares a key but still differs
     * through the group fields.
     */
    class Record(
        val parentGroup: TableGroup?,
        val group: TableGroup,
        val block: BlockDTO,
    ) : BoardColumnItem(block._id.toLong()) {
        /**
         * It is part of equals and hashCode, so setting it changes equality and must not happen
         * while the item sits in a hashed collection.
         */
        var isLast = false

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Record) return false
            if (!super.equals(other)) return false

            if (parentGroup != other.parentGroup) return false
            if (group != other.group) return false
            if (block != other.block) return false
            if (isLast != other.isLast) return false

            return true
        }

        override fun hashCode(): Int {
            var result = super.hashCode()
            result = 31 * result + (parentGroup?.hashCode() ?: 0)
            result = 31 * result + group.hashCode()
            result = 31 * result + block.hashCode()
            result = 31 * result + isLast.hashCode()
            return result
        }

        override fun toString(): String {
            return "Record(parentGroup=$parentGroup, group=$group, block=$block, isLast=$isLast)"
        }
    }

    /**
     * Objects.hash gives 31*(31*(31+h1)+h2)+h3 over the prefix, the parent value and the group
     * value; a null parent contributes 0.
     */
    class ExpandRecord(
        val parentGroup: TableGroup?,
        val group: TableGroup,
    ) : BoardColumnItem(Objects.hash("expand_record", parentGroup?.group?.value, group.group.value).toLong()) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ExpandRecord) return false
            if (!super.equals(other)) return false

            if (parentGroup != other.parentGroup) return false
            if (group != other.group) return false

            return true
        }

        override fun hashCode(): Int {
            var result = super.hashCode()
            result = 31 * result + (parentGroup?.hashCode() ?: 0)
            result = 31 * result + group.hashCode()
            return result
        }

        override fun toString(): String {
            return "ExpandRecord(parentGroup=$parentGroup, group=$group)"
        }
    }

    /**
     * 添加数据
     */
    class AddRecord(
        val parentGroup: TableGroup?,
        val group: TableGroup,
    ) : BoardColumnItem(Objects.hash("add_record", parentGroup?.group?.value, group.group.value).toLong()) {
        /**
         * The key follows ExpandRecord's scheme with its own prefix, so a group's add row and
         * expand row differ.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AddRecord) return false
            if (!super.equals(other)) return false

            if (parentGroup != other.parentGroup) return false
            if (group != other.group) return false

            return true
        }

        override fun hashCode(): Int {
            var result = super.hashCode()
            result = 31 * result + (parentGroup?.hashCode() ?: 0)
            result = 31 * result + group.hashCode()
            return result
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BoardColumnItem) return false

        return init == other.init
    }

    /**
     * Long.hashCode xors the two halves, so a key from a non-negative Int n hashes to n and a
     * negative one to -n-1; for example, -7 gives 6.
     */
    override fun hashCode(): Int {
        return init.hashCode()
    }
}
