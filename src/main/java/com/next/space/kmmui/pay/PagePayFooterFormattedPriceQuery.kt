/*
 * A suspend function object that asks the pay context for the stored plan's formatted price; the
 * plan may be null.
 */
package com.next.space.kmmui.pay

import com.next.space.kmm.entity.PlanDTO
import com.next.space.kmm.pay.PayContext

internal class PagePayFooterFormattedPriceQuery(
    private val payContext: PayContext,
    private val plan: PlanDTO?
) : suspend () -> String? {
    override suspend fun invoke(): String? = payContext.queryProductFormatedPrice(plan)
}
