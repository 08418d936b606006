package com.next.space.cflow.editor.ui.operation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.next.space.cflow.arch.compose.widget.SettingItemRightIconNext2
import com.next.space.kmm.widget.TitleActionScopeInstance

// Shared composable lambdas used by the more-menu dialog
internal object `ComposableSingletons$MenuMoreDialogKt` {
    /**
     * Runs textComplete in the title action scope.
     */
    internal val lambda_1: @Composable TitleActionScopeInstance.() -> Unit = {
        textComplete()
    }

    /**
     * The four row lambdas that follow are identical; each draws SettingItemRightIconNext2 inside
     * a RowScope.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        SettingItemRightIconNext2()
    }

    internal val lambda_3: @Composable RowScope.() -> Unit = {
        SettingItemRightIconNext2()
    }

    internal val lambda_4: @Composable RowScope.() -> Unit = {
        SettingItemRightIconNext2()
    }

    internal val lambda_5: @Composable RowScope.() -> Unit = {
        SettingItemRightIconNext2()
    }
}
