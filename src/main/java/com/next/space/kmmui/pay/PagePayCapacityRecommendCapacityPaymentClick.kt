/*
 * Runs when invoked with no arguments and launches a coroutine on the main dispatcher in the app
 * global scope. The coroutine finishes the current navigation, waits 500 ms, then opens capacity
 * payment for the selected workspace, with "capacity" as the source.
 */
package com.next.space.kmmui.pay

import com.next.space.kmm.base.appGlobalScope
import com.next.space.kmm.base.launchWithCatchError
import com.next.space.kmm.common.getSelectedWorkspaceId
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmmui.navigation.AppNavController
import com.next.space.kmmui.navigation.AppNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

internal class PagePayCapacityRecommendCapacityPaymentClick(private val nav: AppNavigator) : () -> Unit {
    override fun invoke() {
        appGlobalScope.launchWithCatchError(context = Dispatchers.Main) {
            nav.finishNavigation()
            // The selected workspace id is read only after the pause, when the destination is
            // built.
            delay(500)
            AppNavController.navigateTo(NavDestination.PaymentCapacity(from = "capacity", spaceId = getSelectedWorkspaceId()), null)
        }
    }
}
