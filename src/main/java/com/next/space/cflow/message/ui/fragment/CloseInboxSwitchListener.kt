package com.next.space.cflow.message.ui.fragment

import androidx.compose.runtime.MutableState

import com.next.space.block.model.UserDTO

/**
 * Handles toggling of the inbox notification setting.
 *
 * @property fragment The parent fragment for updating user settings
 * @property userState The current user state
 */
class CloseInboxSwitchListener(
    private val fragment: NotificationSettingsFragment,
    private val userState: MutableState<UserDTO?>
) : (Boolean) -> Unit {
    override fun invoke(switchOn: Boolean) {
        // Passes the current setting, possibly null, with an update that flips
        // closeInboxNotification to the inverse of the switch.
        fragment.updateUserSettings(userState.value?.setting, CloseInboxUpdate(switchOn))
    }
}
