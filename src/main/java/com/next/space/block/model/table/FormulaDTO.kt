/*
 * Holds a formula: its expression text, a map of the properties it refers to, and a version
 * number, all compared in equals.
 */
package com.next.space.block.model.table

import java.io.Serializable

class FormulaDTO : Serializable {
    var refProps: Map<String, String>? = null//在公式中引用 ID 为 a8b8f4b0-a803-4fc9-9b09-96c397e1546b 和 bc2b800e-5758-4dc4-8afd-ab108d7bf2cb 这两个属性

    var text: String? = null//表达式，例如 sum(DATEBETWEEN() > "1", ADDDAYS(0, year(TODAY())))8aac1f5e-6e35-47f9-8f83-2d1fd4be93a6 a8b8f4b0-a803-4fc9-9b09-96c397e1546b这两个属性

    var version: Int? = null

    override fun hashCode(): Int {
        var result = text?.hashCode() ?: 0
        result = 31 * result + (refProps?.hashCode() ?: 0)
        // An Int's hash is its own value, so version is added directly: with text and refProps
        // both null and version 2, the result is (0 * 31 + 0) * 31 + 2 = 2.
        result = 31 * result + (version ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FormulaDTO) return false
        if (text != other.text) return false
        if (refProps != other.refProps) return false
        if (version != other.version) return false
        return true
    }
}
