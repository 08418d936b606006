package com.next.space.cflow.message.ui.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.compose.widget.SettingItemRightSwitch

/**
 * A setting item that allows users to enable or disable inbox notifications.
 * Uses a switch toggle bound to the inbox notification setting.
 */
class NotificationSettingsFragmentInboxSwitch(
    private val fragment: NotificationSettingsFragment,
    private val userState: MutableState<UserDTO?>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        val user = userState.value
        // The switch is on unless the notification is explicitly closed
        val checked = remember(user) { mutableStateOf(!(userState.value?.setting?.closeInboxNotification ?: false)) }
        // Created once per fragment and reads userState when toggled, so it never holds an old
        // user.
        val onCheckedChange = remember(fragment) { CloseInboxSwitchListener(fragment, userState) }
        SettingItemRightSwitch(checked, onCheckedChange)
    }
}
