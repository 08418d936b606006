package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.MutableState
import com.next.space.block.model.UserDTO

/**
 * 目录菜单开关变更处理函数
 * 更新用户目录菜单设置开关状态
 */
class UserAccountSettingsDirectoryMenuSwitchChange(
    private val userState: MutableState<UserDTO?>,
) : (Boolean) -> Unit {
    /**
     * If the user is null the update is skipped; the change applies only to the settings of the
     * current user value.
     */
    override fun invoke(switchOn: Boolean) {
        // 更新用户设置中的目录菜单开关
        updateUserSettings(userState.value?.setting) {
            directoryMenu = switchOn
        }
    }
}
