/*
 * Describes a space's plan, its time window and seat limit, with value equality over five fields.
 */
package com.next.space.block.model.space

import java.io.Serializable

class SpacePlanDTO : Serializable {
    var planType: PlanType? = null
    var startAt: Long? = null
    var endAt: Long? = null
    var month: Int? = null
    var maxPeople: Int? = null

    @get:JvmName("getSpacePlanType_klkvpeM")
    @set:JvmName("setSpacePlanType_Vum1tT4")
    var spacePlanType: String? = null

    /**
     * spacePlanType is left out of the comparison, so plans that differ only there count as equal.
     */
    override fun equals(otherObj: Any?): Boolean {
        if (this === otherObj) return true
        if (javaClass != otherObj?.javaClass) return false

        val other: SpacePlanDTO = otherObj as SpacePlanDTO
        if (planType != other.planType) return false
        if (startAt != other.startAt) return false
        if (endAt != other.endAt) return false
        if (month != other.month) return false
        if (maxPeople != other.maxPeople) return false
        return true
    }

    /**
     * Mixes the same five fields as equals with factor 31; each null adds 0, so an all-null plan
     * hashes to 0.
     */
    override fun hashCode(): Int {
        var result = planType?.hashCode() ?: 0
        result = 31 * result + (startAt?.hashCode() ?: 0)
        result = 31 * result + (endAt?.hashCode() ?: 0)
        result = 31 * result + (month ?: 0)
        result = 31 * result + (maxPeople ?: 0)
        return result
    }
}
