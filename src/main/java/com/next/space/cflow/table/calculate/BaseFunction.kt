/*
 * Contract for a computed column type. Each implementation computes one row's value, reports which
 * schema entries that value reads for cycle checks, and describes the result type without
 * computing anything.
 */
package com.next.space.cflow.table.calculate

import com.next.space.cflow.table.ui.base.PropertyValueDescription

interface BaseFunction {

    //计算某一行中该属性的值
    fun execute(context: CalculationContext, propId: String, rowId: String): Any?

    fun getDependentProps(context: CalculationContext, tableId: String, propId: String): Map<String, SchemaLocation>

    /**
     * 推理描述,不必进行真实计算,只需要返回描述即可
     */
    fun inferenceDescription(context: CalculationContext, tableId: String, propId: String): PropertyValueDescription?
}
