package com.next.space.cflow.message.ui.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.compose.widget.SettingItemRightSwitch

/**
 * A setting item that allows users to enable or disable subscription notifications.
 * Uses a switch toggle bound to the subscription notification setting.
 */
class NotificationSettingsFragmentSubscriptionSwitch(
    private val fragment: NotificationSettingsFragment,
    private val userState: MutableState<UserDTO?>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // This read makes the item recompose when userState changes, giving the remember key a
        // fresh user.
        val user = userState.value
        // The switch is on unless the notification is explicitly closed
        val checked =
            remember(user) { mutableStateOf(!(userState.value?.setting?.closeSubscribeNotification ?: false)) }
        // Remembered per fragment; the listener holds userState itself, so later user changes need
        // no new listener.
        val onCheckedChange = remember(fragment) { CloseSubscribeSwitchListener(fragment, userState) }
        SettingItemRightSwitch(
            checked,
            onCheckedChange
        )
    }
}
