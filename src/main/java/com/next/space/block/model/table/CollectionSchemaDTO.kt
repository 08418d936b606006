/*
 * Holds one schema entry of a collection as a serializable bean whose fields all start as null. It
 * serves both as a plain property definition (name, type, options, number, date and time formats,
 * formula) and as the relation and rollup record that IRelation and IRollup expose, so fields
 * unused by a given type stay null. equals and hashCode use the same fifteen properties, which
 * keeps equal objects hashing alike; toString shows only six of them.
 */
package com.next.space.block.model.table

import com.next.space.block.model.DateFormat
import com.next.space.block.model.TimeFormat
import com.next.space.block.model.table.collectionschema.IRelation
import com.next.space.block.model.table.collectionschema.IRollup
import java.io.Serializable

/**
 * The overridden fields satisfy the relation and rollup interfaces, so code typed against those
 * interfaces reads and writes this same object.
 */
class CollectionSchemaDTO : Serializable, IRelation, IRollup {
    override var name: String? = null
    override var type: CollectionSchemaType? = null
    var options: List<OptionDTO>? = null
    var numberFormat: String? = null
    var dateFormat: DateFormat? = null
    var timeFormat: TimeFormat? = null
    var formula: FormulaDTO? = null

    override var collectionId: String? = null
    override var spaceId: String? = null
    override var pairProperty: String? = null
    override var relationProperty: String? = null
    override var targetProperty: String? = null
    override var targetPropertyType: CollectionSchemaType? = null
    override var aggregation: AggregationAction? = null
    var showAs: ShowAsDTO? = null

    /**
     * Formula, the relation and rollup fields and showAs are left out, so two unequal objects can
     * print the same text.
     */
    override fun toString(): String {
        return "CollectionSchemaDTO(name=$name, type=$type, options=$options, numberFormat=$numberFormat, dateFormat=$dateFormat, timeFormat=$timeFormat)"
    }

    /**
     * A null field adds 0, so an all-null object hashes to 0; each step multiplies by 31 with
     * silent Int overflow, and when only showAs is set the result is just its own hash.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (options?.hashCode() ?: 0)
        result = 31 * result + (numberFormat?.hashCode() ?: 0)
        result = 31 * result + (dateFormat?.hashCode() ?: 0)
        result = 31 * result + (timeFormat?.hashCode() ?: 0)
        result = 31 * result + (formula?.hashCode() ?: 0)
        result = 31 * result + (collectionId?.hashCode() ?: 0)
        result = 31 * result + (spaceId?.hashCode() ?: 0)
        result = 31 * result + (pairProperty?.hashCode() ?: 0)
        result = 31 * result + (relationProperty?.hashCode() ?: 0)
        result = 31 * result + (targetProperty?.hashCode() ?: 0)
        result = 31 * result + (targetPropertyType?.hashCode() ?: 0)
        result = 31 * result + (aggregation?.hashCode() ?: 0)
        result = 31 * result + (showAs?.hashCode() ?: 0)
        return result
    }

    /**
     * The class is final, so the is-check accepts only this exact type; options is a list and is
     * compared element by element through the elements' own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionSchemaDTO) return false

        if (name != other.name) return false
        if (type != other.type) return false
        // Because the comparison is ordered, the same options in a different order make the two
        // schemas unequal.
        if (options != other.options) return false
        if (numberFormat != other.numberFormat) return false
        if (dateFormat != other.dateFormat) return false
        if (timeFormat != other.timeFormat) return false
        if (formula != other.formula) return false
        if (collectionId != other.collectionId) return false
        if (spaceId != other.spaceId) return false
        if (pairProperty != other.pairProperty) return false
        if (relationProperty != other.relationProperty) return false
        if (targetProperty != other.targetProperty) return false
        if (targetPropertyType != other.targetPropertyType) return false
        if (aggregation != other.aggregation) return false
        if (showAs != other.showAs) return false

        return true
    }
}
