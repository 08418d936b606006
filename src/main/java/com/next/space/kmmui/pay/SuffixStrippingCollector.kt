/*
 * Sends each string downstream with one trailing ".00" removed: "12.00" becomes "12", while
 * "12.50" is passed on unchanged.
 */
package com.next.space.kmmui.pay

import kotlinx.coroutines.flow.FlowCollector

class SuffixStrippingCollector(private val downstream: FlowCollector<String>) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        downstream.emit(value.removeSuffix(".00"))
    }
}
