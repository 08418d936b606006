package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.AggregationAction
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.calculate.CalculationContext
import com.zenrorel.application.applicationContext

/**
 * 获取目标属性的rollup数据来源
 * @param context 计算上下文
 * @param tableBlock 当前表格block
 * @param propId 属性ID
 * @return 属性的数据来源类型
 */
private fun getRollupSourceType(context: CalculationContext, tableBlock: BlockDTO, propId: String): Int {
    // A null description, meaning the type could not be inferred, falls through both branches and
    // yields RollupTypes.EMPTY.
    val description = context.inferenceDescription(tableBlock.uuid, propId)
    // The list check runs before the type mapping, so any list-valued source is offered only text
    // actions, even if its element type is NUMBER or DATE.
    return when {
        // 检查是否是列表类型
        description?.isList() == true -> RollupTypes.TEXT
        // 根据推断的类型映射到RollupTypes
        else -> when (description?.type) {
            // Every type listed here is treated as text, so it gets the generic show and count
            // actions and no numeric or date actions.
            CollectionSchemaType.TITLE, CollectionSchemaType.TEXT, CollectionSchemaType.SELECT,
            CollectionSchemaType.MULTI_SELECT, CollectionSchemaType.PHONE, CollectionSchemaType.EMAIL,
            CollectionSchemaType.URL, CollectionSchemaType.FILE, CollectionSchemaType.PERSON,
            CollectionSchemaType.CREATED_BY, CollectionSchemaType.UPDATED_BY, CollectionSchemaType.RELATION -> RollupTypes.TEXT
            
            CollectionSchemaType.NUMBER -> RollupTypes.NUMBER
            
            CollectionSchemaType.CHECKBOX -> RollupTypes.CHECKBOX
            
            // All four date-like types share DATE, so each gets the earliest, latest and range
            // actions alongside the generic ones.
            CollectionSchemaType.DATE, CollectionSchemaType.DATETIME, 
            CollectionSchemaType.CREATED_AT, CollectionSchemaType.UPDATED_AT -> RollupTypes.DATE
            
            else -> RollupTypes.EMPTY
        }
    }
}

/**
 * 获取rollup通用的功能选项列表
 * @param context Calculation context for type inference
 * @param tableBlock Table block
 * @param propId Property ID to rollup
 * @return Available aggregation actions for this rollup
 */
fun getRollupActions(context: CalculationContext, tableBlock: BlockDTO, propId: String): List<AggregationAction> {
    // Get rollup source type: 1-text 2-number 4-checked 8-date
    val sourceType = getRollupSourceType(context, tableBlock, propId)
    // EMPTY is 0, which matches no bit, so an unknown type returns an empty list rather than the
    // generic actions.
    return RollupTypes.filterByType(sourceType)
}

/**
 * A null action, NONE and SHOW_ORIGIN share one label, so a rollup with no action set reads the
 * same as one that shows original values.
 */
fun AggregationAction?.getRollupDisplayName(): String {
    return when (this) {
        null -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_5)
        AggregationAction.NONE -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_5)
        AggregationAction.SHOW_ORIGIN -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_5)
        AggregationAction.SHOW_UNIQUE -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_6)
        AggregationAction.COUNT_ALL -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_7)
        AggregationAction.COUNT_VALUE -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_8)
        AggregationAction.COUNT_UNIQUE_VALUE -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_9)
        // COUNT_EMPTY takes its label from table_property_hint, not from a rollupsettingsdialog
        // string.
        AggregationAction.COUNT_EMPTY -> applicationContext.getString(R.string.table_property_hint)
        AggregationAction.COUNT_NOT_EMPTY -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_11)
        AggregationAction.PERCENT_EMPTY -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_12)
        AggregationAction.PERCENT_NOT_EMPTY -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_13)
        AggregationAction.EARLIEST_DATE -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_14)
        AggregationAction.LATEST_DATE -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_15)
        AggregationAction.DATE_RANGE -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_16)
        // CHECKED takes its label from activityevents_kt_str_4.
        AggregationAction.CHECKED -> applicationContext.getString(R.string.activityevents_kt_str_4)
        AggregationAction.UNCHECKED -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_18)
        AggregationAction.PERCENT_CHECKED -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_19)
        AggregationAction.PERCENT_UNCHECKED -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_20)
        AggregationAction.SUM -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_21)
        AggregationAction.AVERAGE -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_22)
        AggregationAction.MEDIAN -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_23)
        AggregationAction.MIN -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_24)
        AggregationAction.MAX -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_25)
        AggregationAction.RANGE -> applicationContext.getString(R.string.rollupsettingsdialog_kt_str_26)
    }
}
