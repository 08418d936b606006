/*
 * Opens the video reward destination, built with the UI context, 500 ms after being invoked as a
 * suspend function on a coroutine scope.
 */
package com.next.space.kmmui.ai

import com.next.space.kmm.common.AppUiContext
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmmui.navigation.AppNavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class AiUseUpInfoDialogVideoRewardNavigator(
    private val appUiContext: AppUiContext,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Delay suspends rather than blocks, so cancelling the calling coroutine during the pause
        // skips the navigation.
        delay(500)
        AppNavController.navigateTo(
            NavDestination.VideoReward(
                appUiContext
            )
        )
    }
}
