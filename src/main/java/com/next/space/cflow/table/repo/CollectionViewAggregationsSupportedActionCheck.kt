package com.next.space.cflow.table.repo

import com.next.space.block.model.table.AggregationAction

import io.reactivex.rxjava3.functions.Function

/**
 * 是否支持指定的聚合类型
 */
internal class CollectionViewAggregationsSupportedActionCheck(val aggregationAction: AggregationAction) :
    Function<List<AggregationAction>, Boolean> {
    @Throws(Exception::class)
    override fun apply(t: List<AggregationAction>): Boolean {
        // An empty list never supports any action, so CollectionViewAggregationsAggregationTextLoader
        // always gets false and emits the first error.
        return t.contains(aggregationAction)
    }
}
