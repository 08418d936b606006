/*
 * A suspend function object that holds a pay context, a plan, a navigator and an end-time string,
 * and passes them unchanged to jumpPay on each call.
 */
package com.next.space.kmmui.pay

import com.next.space.kmm.entity.PlanDTO
import com.next.space.kmm.pay.PayContext
import com.next.space.kmmui.navigation.AppNavigator

import kotlinx.coroutines.CoroutineScope

internal class PagePayFooterJumpPayLauncher(
    private val payContext: PayContext,
    private val plan: PlanDTO,
    private val navigator: AppNavigator,
    private val endTimeStr: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        jumpPay(payContext, plan, navigator, endTimeStr)
    }
}
