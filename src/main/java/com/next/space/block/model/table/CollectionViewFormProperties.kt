/*
 * Adds a form-specific description, a flag for showing it and a required flag to the table
 * property it extends. Equality and hashing first apply the parent's own rules and then fold in
 * these three nullable fields.
 */
package com.next.space.block.model.table

import com.google.gson.annotations.JsonAdapter
import com.next.space.block.common.SegmentsListTypeAdapter
import com.next.space.block.model.SegmentDTO

class CollectionViewFormProperties : TablePropertyDTO() {
    /**
     * The description is a list of rich-text segments, converted to and from JSON only through the
     * segment list adapter.
     */
    @JsonAdapter(SegmentsListTypeAdapter::class)
    var description: List<SegmentDTO>? = null
    var showDescription: Boolean? = null
    var required: Boolean? = null

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (showDescription?.hashCode() ?: 0)
        result = 31 * result + (required?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionViewFormProperties) return false
        // The parent's comparison runs first, so a mismatch in inherited fields returns false
        // before the added fields are checked.
        if (!super.equals(other)) return false

        if (description != other.description) return false
        if (showDescription != other.showDescription) return false
        if (required != other.required) return false

        return true
    }
}
