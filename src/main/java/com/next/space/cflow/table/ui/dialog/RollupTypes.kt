package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.table.AggregationAction

/**
 * Maps each rollup aggregation action to a bitmask of the source property types it can summarize,
 * so dialogs can offer only the actions that apply.
 */
object RollupTypes {
    /**
     * EMPTY has no bits set, so filterByType(EMPTY) matches nothing and returns an empty list.
     */
    const val EMPTY = 0
    /**
     * TEXT, NUMBER, CHECKBOX and DATE are distinct single bits, so they can be combined with or
     * and tested with and.
     */
    const val TEXT = 1
    const val NUMBER = 2
    const val CHECKBOX = 4
    const val DATE = 8
    /**
     * Equals 15, so these actions match any single source type.
     */
    private const val ALL = (TEXT or NUMBER or CHECKBOX or DATE)
    /**
     * Equals 11, so a CHECKBOX-only query never matches these actions.
     */
    private const val EXCEPT_CHECKBOX = (TEXT or NUMBER or DATE)

    /**
     * All rollup actions with their supported source types.
     * first 为rollup的功能项，2-包含的来源类型
     */
    val actions = listOf(
        AggregationAction.SHOW_ORIGIN to ALL,
        AggregationAction.SHOW_UNIQUE to EXCEPT_CHECKBOX,
        AggregationAction.COUNT_ALL to ALL,
        AggregationAction.COUNT_VALUE to EXCEPT_CHECKBOX,
        AggregationAction.COUNT_UNIQUE_VALUE to EXCEPT_CHECKBOX,
        AggregationAction.COUNT_EMPTY to EXCEPT_CHECKBOX,
        AggregationAction.COUNT_NOT_EMPTY to EXCEPT_CHECKBOX,
        AggregationAction.PERCENT_EMPTY to EXCEPT_CHECKBOX,
        AggregationAction.PERCENT_NOT_EMPTY to EXCEPT_CHECKBOX,
        AggregationAction.CHECKED to CHECKBOX,
        AggregationAction.UNCHECKED to CHECKBOX,
        AggregationAction.PERCENT_CHECKED to CHECKBOX,
        AggregationAction.PERCENT_UNCHECKED to CHECKBOX,
        AggregationAction.SUM to NUMBER,
        AggregationAction.AVERAGE to NUMBER,
        AggregationAction.MAX to NUMBER,
        AggregationAction.MIN to NUMBER,
        AggregationAction.MEDIAN to NUMBER,
        AggregationAction.RANGE to NUMBER,
        AggregationAction.EARLIEST_DATE to DATE,
        AggregationAction.LATEST_DATE to DATE,
        AggregationAction.DATE_RANGE to DATE,
    )

    /**
     * Filter rollup actions by source type.
     *
     * @param type Source type bitmask (TEXT, NUMBER, CHECKBOX, DATE, etc.)
     * @return List of available aggregation actions for this source type
     */
    fun filterByType(type: Int): List<AggregationAction> {
        // Keeps an action when its mask shares any bit with type, preserving the order of actions.
        // For NUMBER (2), SHOW_UNIQUE stays (11 and 2 = 2) and CHECKED drops (4 and 2 = 0).
        return actions
            .filter { (_, sourceType) -> sourceType and type != 0 }
            .map { (action, _) -> action }
    }
}
