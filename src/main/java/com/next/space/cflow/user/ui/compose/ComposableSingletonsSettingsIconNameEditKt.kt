/*
 * Stores two composable lambdas, one showing the icon-and-name edit screen, one drawing a cancel
 * title action.
 */
package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.Composable
import com.next.space.kmm.widget.TitleActionScopeInstance

object ComposableSingletonsSettingsIconNameEditKt {

    internal val editScreen: @Composable () -> Unit = {
        SettingsIconNameEdit()
    }

    /**
     * Runs with TitleActionScopeInstance as receiver, so textCancel resolves in that scope.
     */
    internal val cancelAction: @Composable TitleActionScopeInstance.() -> Unit = {
        textCancel()
    }
}
