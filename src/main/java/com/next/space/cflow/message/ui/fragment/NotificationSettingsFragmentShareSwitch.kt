package com.next.space.cflow.message.ui.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.compose.widget.SettingItemRightSwitch

/**
 * A setting item that allows users to enable or disable share notifications.
 * Uses a switch toggle bound to the share notification setting.
 */
class NotificationSettingsFragmentShareSwitch(
    private val fragment: NotificationSettingsFragment,
    private val userState: MutableState<UserDTO?>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Reading userState here subscribes this content to user changes, which drives the
        // remember key below.
        val user = userState.value
        // The switch is on unless the notification is explicitly closed
        val checked =
            remember(user) { mutableStateOf(!(userState.value?.setting?.closeShareNotification ?: false)) }
        // Keyed only on fragment, so the listener is built once and reads userState at toggle time
        // rather than capturing a stale user.
        val onCheckedChange = remember(fragment) { CloseShareSwitchListener(fragment, userState) }
        SettingItemRightSwitch(checked, onCheckedChange)
    }
}
