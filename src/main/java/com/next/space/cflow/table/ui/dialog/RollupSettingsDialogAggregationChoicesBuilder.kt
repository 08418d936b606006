package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.AggregationAction
import com.next.space.cflow.table.calculate.CalculationContext
import io.reactivex.rxjava3.functions.Function

/**
 * Builds the aggregation choices offered for the target property, pairing each action with its
 * display label.
 */
internal class RollupSettingsDialogAggregationChoicesBuilder(
    private val targetCollection: BlockDTO,
    private val targetPropId: String
) : Function<CalculationContext, List<Pair<AggregationAction, String>>> {

    override fun apply(calcContext: CalculationContext): List<Pair<AggregationAction, String>> {
        // Order of the returned list follows the actions' order, so the picker shows them in that
        // order.
        val actions = getRollupActions(calcContext, targetCollection, targetPropId)
        return actions.map { action ->
            Pair(action, action.getRollupDisplayName())
        }
    }
}
