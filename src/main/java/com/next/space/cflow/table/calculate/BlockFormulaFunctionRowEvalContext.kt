/*
 * Lets the formula evaluator read row properties by display name. It finds the row's parent table,
 * matches the schema entry whose name equals the requested one, and delegates value conversion to
 * BlockFormulaFunction.
 */
package com.next.space.cflow.table.calculate

import formula.EvalContext
import formula.Value
import formula.ValueType

/**
 * 公式求值上下文
 */
class BlockFormulaFunctionRowEvalContext internal constructor(private val context: CalculationContext) : EvalContext() {
    override fun readPropFromName(recordId: String?, propertyName: String?, type: ValueType?): Value? {
        val block = context.getBlock(recordId ?: "") ?: return null
        // The row's parent block is the table whose schema defines the columns.
        val tableBlock = context.getBlock(block.parentId) ?: return null
        // Matching is by display name, so if two columns share a name the first schema entry wins.
        val (propId, prop) = tableBlock.data?.schema?.entries?.firstOrNull { it.value.name == propertyName }
                ?: return null

        return BlockFormulaFunction.getPropValue(context, block, propId, prop)
    }

    override fun readProp(recordId: String, propId: String, valueType: ValueType): Value? {

        return null
    }

}
