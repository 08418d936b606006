/*
 * Decorates another AppNavigator so that content shown through navigate or showPopup is composed
 * inside ProvideAppCompositionLocals. finishNavigation and navigateUp pass straight through to the
 * delegate.
 */
package com.next.space.kmmui.navigation

import androidx.compose.runtime.Composable
import com.next.space.kmm.navigation.ShowPageType
import com.next.space.kmmui.common.ProvideAppCompositionLocals

class AppNavigatorWrapper(
    private val delegate: AppNavigator,
) : AppNavigator {

    override fun navigate(pageType: ShowPageType, content: @Composable (() -> Unit)) {
        delegate.navigate(
            pageType = pageType
        ) {
            // The wrapping sits inside a new lambda. ProvideAppCompositionLocals therefore runs
            // whenever the delegate composes the page, not when navigate is called.
            ProvideAppCompositionLocals(content)
        }
    }

    override fun showPopup(pageType: ShowPageType, content: @Composable (() -> Unit)) {
        delegate.showPopup(
            pageType = pageType
        ){
            ProvideAppCompositionLocals(content)
        }
    }

    override fun finishNavigation(animate: Boolean) {
        delegate.finishNavigation(animate)
    }

    override fun navigateUp() {
        delegate.navigateUp()
    }
}
