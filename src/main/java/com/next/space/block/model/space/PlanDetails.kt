/*
 * Describes a plan by its type, its name and seven PlanAmountLimit values, all nullable and
 * defaulting to null. Equality and hashing are written by hand over all nine properties.
 */
package com.next.space.block.model.space

import java.io.Serializable

class PlanDetails(
    val planType: PlanType? = null,
    val name: String? = null,
    val block: PlanAmountLimit? = null,
    val members: PlanAmountLimit? = null,
    val guest: PlanAmountLimit? = null,
    val template: PlanAmountLimit? = null,
    val storage: PlanAmountLimit? = null,
    val file: PlanAmountLimit? = null,
    val mapNotes: PlanAmountLimit? = null,
) : Serializable {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This check also rejects null, because null?.javaClass is null while this.javaClass never
        // is.
        if (javaClass != other?.javaClass) return false

        // The javaClass comparison gives no smart cast, so an explicit cast is needed, and it
        // cannot fail after the check above.
        other as PlanDetails

        if (planType != other.planType) return false
        if (name != other.name) return false
        // The limit comparisons use PlanAmountLimit's own equals.
        if (block != other.block) return false
        if (members != other.members) return false
        if (guest != other.guest) return false
        if (template != other.template) return false
        if (storage != other.storage) return false
        if (file != other.file) return false
        if (mapNotes != other.mapNotes) return false

        return true
    }

    /**
     * Folds each property hash in declaration order with multiplier 31, and null properties
     * contribute 0, so an all-null instance hashes to 0.
     */
    override fun hashCode(): Int {
        var result = planType?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (block?.hashCode() ?: 0)
        result = 31 * result + (members?.hashCode() ?: 0)
        result = 31 * result + (guest?.hashCode() ?: 0)
        result = 31 * result + (template?.hashCode() ?: 0)
        result = 31 * result + (storage?.hashCode() ?: 0)
        result = 31 * result + (file?.hashCode() ?: 0)
        result = 31 * result + (mapNotes?.hashCode() ?: 0)
        return result
    }
}
