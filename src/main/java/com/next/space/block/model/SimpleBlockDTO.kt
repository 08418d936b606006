/*
 * Identifies a block by uuid and cover URL and compares instances by value over both fields.
 */
package com.next.space.block.model

import java.io.Serializable

open class SimpleBlockDTO : Serializable {

    var uuid: String? = null
    var coverUrl: String? = null

    override fun toString(): String {
        return "SimpleBlockDTO(uuid=$uuid, coverUrl=$coverUrl)"
    }

    override fun hashCode(): Int {
        // A null uuid hashes to 0, so two blocks without a uuid can still hash equal.
        var result = uuid.hashCode()
        result = 31 * result + (coverUrl?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimpleBlockDTO) return false

        if (uuid != other.uuid) return false
        if (coverUrl != other.coverUrl) return false

        return true
    }
}
