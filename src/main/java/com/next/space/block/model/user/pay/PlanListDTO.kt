/*
 * Serializable wrapper around a list of plans. Equality compares the lists element by element
 * through PlanDTO.equals, and a null list hashes to 0.
 */
package com.next.space.block.model.user.pay

import java.io.Serializable

class PlanListDTO : Serializable{
    var list: List<PlanDTO>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlanListDTO) return false

        if (list != other.list) return false

        return true
    }

    override fun hashCode(): Int {
        return list?.hashCode() ?: 0
    }
}
