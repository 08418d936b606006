package com.next.space.cflow.user.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.next.space.cflow.arch.compose.widget.SettingItemRightIconNext
import com.next.space.cflow.arch.skin.SkinMode

/**
 * 皮肤名称显示组件
 */
class UserAccountSettingsAppearanceTrailing(
    private val skinState: MutableState<SkinMode>
) : @Composable (RowScope) -> Unit {
    /**
     * Because skinState is read here, changing it from the skin page refreshes this label.
     */
    @Composable
    override fun invoke(scope: RowScope) {
        SettingItemRightIconNext(stringResource(skinState.value.nameResId))
    }
}
