/*
 * Keeps composable lambdas for the more-menu dialog as single shared values, so the same instances
 * are reused across compositions. One lambda fills the title's action slot and the others fill row
 * slots.
 */
package com.next.space.cflow.editor.ui.operation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.next.space.cflow.arch.compose.widget.SettingItemRightIconNext2
import com.next.space.kmm.widget.TitleActionScopeInstance

// Shared composable lambdas used by the more-menu dialog
internal object ComposableSingletonsMenuMoreDialogKt {
    /**
     * Runs inside TitleActionScopeInstance, which is where textComplete is resolved.
     */
    internal val completeAction: @Composable TitleActionScopeInstance.() -> Unit = {
        textComplete()
    }

    /**
     * This lambda and the three after it have the same body; each is a separate value for its own
     * row.
     */
    internal val firstRowNextIcon: @Composable RowScope.() -> Unit = {
        SettingItemRightIconNext2()
    }

    internal val secondRowNextIcon: @Composable RowScope.() -> Unit = {
        SettingItemRightIconNext2()
    }

    internal val thirdRowNextIcon: @Composable RowScope.() -> Unit = {
        SettingItemRightIconNext2()
    }

    internal val fourthRowNextIcon: @Composable RowScope.() -> Unit = {
        SettingItemRightIconNext2()
    }
}
