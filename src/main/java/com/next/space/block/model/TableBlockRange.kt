/*
 * Holds a serializable pair of string lists, start and end, with value equality: two ranges match
 * when both lists are equal element by element, and null matches only null.
 */
package com.next.space.block.model

import java.io.Serializable

class TableBlockRange : Serializable {
    var start: List<String>? = null
    var end: List<String>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TableBlockRange) return false

        if (start != other.start) return false
        if (end != other.end) return false

        return true
    }

    override fun hashCode(): Int {
        var result = start?.hashCode() ?: 0
        // Null lists count as 0, so a range with both lists null hashes to 0.
        result = 31 * result + (end?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TableBlockRange(start=$start, end=$end)"
    }


}
