package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.AggregationAction
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.calculate.CalculationContext
import com.next.space.cflow.table.calculate.getCalculationContext
import com.next.space.cflow.table.model.TableVO
import com.zenrorel.application.applicationContext

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 获取对应的聚合结果的文案
 */
internal class CollectionViewAggregationsAggregationTextLoader(
    val aggregationAction: AggregationAction,
    val blocks: List<BlockDTO>,
    val tableVO: TableVO,
    val schema: CollectionSchemaDTO,
    val property: String
) :
    Function<Boolean, ObservableSource<out CharSequence>> {
    @Throws(Exception::class)
    override fun apply(support: Boolean): ObservableSource<out CharSequence> {
        // An unsupported action fails with an error before NONE is checked, so an unsupported NONE
        // reports the first message, not the second.
        return if (!support) {
            Observable.error(CollectionViewAggregations.AggregationTypeNotValidError(applicationContext.getString(R.string.collectionviewaggregations_kt_str_1)))
        } else if (aggregationAction === AggregationAction.NONE) {
            Observable.error(CollectionViewAggregations.AggregationTypeNotValidError(applicationContext.getString(R.string.collectionviewaggregations_kt_str_2)))
        } else {
            // The table block is appended to the row blocks so the calculation context also covers
            // the table itself; the text is then computed against that context.
            getCalculationContext(blocks + tableVO.tableBlock)
                .map { calcContext: CalculationContext ->
                    CollectionViewAggregations.getTextAggregationText(
                        calcContext, blocks,
                        schema, tableVO.currentBlock, property, aggregationAction
                    )
                }
        }
    }
}
