/*
 * Runs as a suspend function inside the caller's coroutine. It finishes the current navigation,
 * waits 500 ms, then opens the Payment destination for the selected workspace, marked as coming
 * from "capacity".
 */
package com.next.space.kmmui.pay

import com.next.space.kmm.common.getSelectedWorkspaceId
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmmui.navigation.AppNavController
import com.next.space.kmmui.navigation.AppNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class PagePayCapacityRecommendProSpacePaymentNavigator(private val nav: AppNavigator) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        nav.finishNavigation()
        // If the calling coroutine is cancelled during this delay, the navigation to Payment never
        // runs.
        delay(500)
        AppNavController.navigateTo(NavDestination.Payment(from = "capacity", spaceId = getSelectedWorkspaceId()), null)
    }
}
