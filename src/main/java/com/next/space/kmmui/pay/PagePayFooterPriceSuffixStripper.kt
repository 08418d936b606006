/*
 * A flow wrapper that only collects its source when it is itself collected, and sends each value
 * through a SuffixStrippingCollector.
 */
package com.next.space.kmmui.pay

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PagePayFooterPriceSuffixStripper(private val source: Flow<String>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(SuffixStrippingCollector(collector))
    }
}
