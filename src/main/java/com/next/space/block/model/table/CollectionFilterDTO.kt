/*
 * Describes one filter condition: the property to test, its type, the operator, an optional mode
 * and the comparison value held as a string. The base adapter builds this class when type is
 * FILTER. Equality and hashing extend the base's type and disable checks with these five fields.
 */
package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 数据库单个筛选条件
 */
class CollectionFilterDTO : CollectionBaseFilterDTO(), Serializable {
    /**
     * 操作类型
     */
    var operator: FieldOperator? = null

    /**
     * 属性Id
     */
    var property: String? = null

    /**
     * 属性类型
     */
    var propertyType: CollectionSchemaType? = null

    /**
     * 关系类型  聚合字段使用时的比较环境
     */
    var mode: Mode? = null

    /**
     * 值
     */
    var value: String? = null


    enum class FieldOperator(val value: String): Serializable {
        @SerializedName("eq")
        EQ("eq"),
        @SerializedName("neq")
        NEQ("neq"),
        @SerializedName("gt")
        GT("gt"),
        @SerializedName("gte")
        GTE("gte"),
        @SerializedName("lt")
        LT("lt"),
        @SerializedName("lte")
        LTE("lte"),
        @SerializedName("in")
        IN("in"),
        @SerializedName("nin")
        NIN("nin"),
        @SerializedName("startsWith")
        STARTS_WITH("startsWith"),
        @SerializedName("endsWith")
        ENDS_WITH("endsWith"),
        @SerializedName("isEmpty")
        IS_EMPTY("isEmpty"),
        @SerializedName("isNotEmpty")
        IS_NOT_EMPTY("isNotEmpty")
    }

    enum class Mode(val value: String): Serializable {
        @SerializedName("any")
        ANY("any"),
        @SerializedName("every")
        EVERY("every"),
        @SerializedName("none")
        NONE("none")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionFilterDTO) return false
        // Checks type and disable first, and a group with the same base fields has already failed
        // the is-check above.
        if (!super.equals(other)) return false

        if (operator != other.operator) return false
        if (property != other.property) return false
        if (propertyType != other.propertyType) return false
        if (mode != other.mode) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        // Starting from the base hash makes type and disable count. With every field null, each
        // step computes 31*0+0, so the hash is 0.
        var result = super.hashCode()
        result = 31 * result + (operator?.hashCode() ?: 0)
        result = 31 * result + (property?.hashCode() ?: 0)
        result = 31 * result + (propertyType?.hashCode() ?: 0)
        result = 31 * result + (mode?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The text leaves out mode, type and disable, so filters that differ only in those fields
        // print the same.
        return "CollectionFilterDTO(operator=$operator, property=$property, propertyType=$propertyType, value=$value)"
    }


}
