/*
 * Adapts the shared AppNavigator contract to Android by forwarding each call to a
 * LocalPageNavController. navigate and showPopup first turn the ShowPageType into a SheetStyle
 * with toSheetStyle.
 */
package com.next.space.kmmui.navigation

import androidx.compose.runtime.Composable
import com.next.space.cflow.arch.compose.local.LocalPageNavController
import com.next.space.kmm.navigation.ShowPageType

class AppNavigatorAndroid(
    val platformNavController: LocalPageNavController,
) : AppNavigator {

    override fun navigate(
        pageType: ShowPageType,
        content: @Composable (() -> Unit)
    ) {
        // The content lambda is passed on unchanged. Only the presentation style comes from
        // pageType.
        platformNavController.navigate(
            pageType.toSheetStyle(),
            content = content
        )
    }

    override fun showPopup(
        pageType: ShowPageType,
        content: @Composable (() -> Unit)
    ) {
        platformNavController.showPopup(
            pageType.toSheetStyle(),
            content = content
        )
    }

    override fun navigateUp() {
        platformNavController.navigateUp()
    }

    override fun finishNavigation(animate: Boolean) {
        platformNavController.finishNavigation()
    }
}
