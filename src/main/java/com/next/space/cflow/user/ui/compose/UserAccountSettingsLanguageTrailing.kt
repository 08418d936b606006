package com.next.space.cflow.user.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.next.space.cflow.arch.compose.widget.SettingItemRightIconNext
import com.next.space.cflow.arch.utils.LanguageMode

/**
 * 语言名称显示组件
 * 在设置项右侧显示当前语言名称
 */
class UserAccountSettingsLanguageTrailing(
    private val languageState: MutableState<LanguageMode>
) : @Composable (RowScope) -> Unit {
    /**
     * The name is looked up from the resource ID on each recomposition, so it follows both
     * language changes and locale changes.
     */
    @Composable
    override fun invoke(scope: RowScope) {
        // 获取语言的显示名称
        SettingItemRightIconNext(stringResource(languageState.value.nameResId))
    }
}
