/*
 * Wraps an untyped formula expression and reports its type through ExprTool.
 */
package android.project.com.editor_provider.model

import formula.ExprTool
import formula.ValueType

class FormulaExprBox {
    var expr: Any? = null;

    /**
     * Every box equals every other, whatever its expr holds, and hashCode keeps this consistent by
     * always returning 0.
     */
    override fun equals(other: Any?): Boolean {
        // Equals 总是返回true
        return true
    }

    override fun hashCode(): Int {
        return 0
    }

    val exprType: ValueType?
        get() = getExprType(expr)

    companion object {
        fun getExprType(expr: Any?): ValueType? {
            if (expr == null) return null
            // Any exception thrown by typeOf becomes a null type.
            return runCatching { ExprTool.typeOf(expr) }.getOrNull()
        }
    }
}
