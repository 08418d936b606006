/*
 * Pairs a formula value with optional segments; equality and hashing use only the value, through
 * valueEquals and valueHash.
 */
package android.project.com.editor_provider.model

import com.next.space.block.model.SegmentDTO
import com.next.space.formula.entity.valueEquals
import com.next.space.formula.entity.valueHash

import formula.Value

class FormulaValueWrapper(val value: Value?, val segments: List<SegmentDTO>?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FormulaValueWrapper) {
            return false
        }
        // A null value on either side makes wrappers unequal unless they are the same instance, so
        // two separate wrappers both holding null differ.
        if (value != null && other.value != null) {
            return valueEquals(this.value, other.value)
        }
        return false
    }

    override fun hashCode(): Int {
        return if (value == null) 0 else valueHash(value)
    }

    override fun toString(): String {
        return "FormulaValueWrapper(value=$value)"
    }
}
