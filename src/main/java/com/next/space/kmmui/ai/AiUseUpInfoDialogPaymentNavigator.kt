/*
 * Navigates to a payment screen for a space when invoked as a suspend function on a coroutine
 * scope. It reads both states at call time, waits briefly, then picks the AI payment or the
 * standard payment destination based on paymentAi.
 */
package com.next.space.kmmui.ai

import androidx.compose.runtime.MutableState
import com.next.space.kmm.common.AppUiContext
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmmui.navigation.AppNavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class AiUseUpInfoDialogPaymentNavigator(
    private val appUiContext: AppUiContext,
    private val spaceId: MutableState<String>,
    private val paymentAi: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With an empty space id, no destination is built and nothing happens.
        if (spaceId.value.isEmpty()) {
            return
        }
        // Both states are read after this 500 ms pause, so values set during the wait take effect.
        delay(500)
        if (paymentAi.value){
            AppNavController.navigateTo(
                NavDestination.PaymentAI(
                    "set_version",
                    spaceId.value
                ),appUiContext
            )
        }else{
            AppNavController.navigateTo(
                NavDestination.Payment(
                    "set_version",
                    spaceId.value
                ),appUiContext
            )
        }
    }
}
