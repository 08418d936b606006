/*
 * Describes one property value of a row for display. It also adds helpers on option lists that
 * find a select option's color by value, test whether a value is present, and join a list into a
 * comma string. Equality is written by hand, so only some fields decide whether two properties
 * count as the same.
 */
package com.next.space.cflow.table.bean

import android.project.com.editor_provider.model.FormulaValueWrapper
import android.project.com.editor_provider.widget.TagColor
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.OptionDTO
import com.next.space.cflow.table.ui.base.PropertyValueDescription
import formula.ValueType

data class TableProperty(
        val key:String,
        val visible:Boolean,
        val schema: CollectionSchemaDTO,
        val value:List<SegmentDTO>?,
        var name:String?=null,
        var type: CollectionSchemaType?=null,
        val parentId:String,
        var options:List<OptionDTO>?=null,
        var formulaValue: FormulaValueWrapper?=null,
        val valueType: ValueType?=null,
        val displayDescription: PropertyValueDescription?=null,
) {
    /**
     * Only key, visible, schema, value, name, type, parentId and options are compared, so two
     * properties with different formulaValue, valueType or displayDescription can still be equal;
     * the exact class check rejects null and other types.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TableProperty

        if (key != other.key) return false
        if (visible != other.visible) return false
        if (schema != other.schema) return false
        if (value != other.value) return false
        if (name != other.name) return false
        if (type != other.type) return false
        if (parentId != other.parentId) return false
        if (options != other.options) return false

        return true
    }

    /**
     * Folds the fields in order with the usual 31 multiplier, and null fields contribute 0.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + visible.hashCode()
        result = 31 * result + schema.hashCode()
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + parentId.hashCode()
        result = 31 * result + (options?.hashCode() ?: 0)
        result = 31 * result + (formulaValue?.hashCode() ?: 0)
        return result
    }
}


/**
 * Null when the list is null, no option has this value, or the first match has no color.
 */
fun List<OptionDTO>?.getSelectColorOrNull(value:String):Int?{
    return this?.find { it.value==value }?.color
}

fun List<OptionDTO>?.getSelectColor(value:String,
                                   defaultGrey:Boolean=true):Int{
    // The fallback is a fixed color constant when defaultGrey is true, otherwise a random tag
    // color, so repeated calls with false can differ.
    var result= if (defaultGrey)  0xFF308ADF.toInt() else TagColor.randomColor()
    this?.forEach {
        if (it.value==value){
            // Stops at the first matching option; if that option has no color, the fallback is
            // returned even if a later duplicate has one.
            result= it.color ?:result
            return result
        }
    }
    return result
}

/**
 * 是否包含了指定 Option 的value
 */
fun List<OptionDTO>?.containsValue(value:String):Boolean{
    // Both sides are trimmed, so " a" matches "a "; options with a null value never match, and a
    // null list gives false.
    return this?.any { it.value?.trim() == value.trim() } ?: false
}

/**
 * Elements are joined by their toString with no spaces, e.g. [1, 2] gives "1,2".
 */
fun <E> List<E>.toProperty():String = when(size){
    0-> ""
    else->  joinToString(",")
}
