package com.next.space.cflow.message.ui.fragment

import androidx.compose.runtime.MutableState

import com.next.space.block.model.UserDTO

/**
 * Handles toggling of the share notification setting.
 *
 * @property fragment The parent fragment for updating user settings
 * @property userState The current user state
 */
class CloseShareSwitchListener(
    private val fragment: NotificationSettingsFragment,
    private val userState: MutableState<UserDTO?>
) : (Boolean) -> Unit {
    override fun invoke(switchOn: Boolean) {
        // A null user or setting is passed through as null, so how nothing to update is handled
        // stays with updateUserSettings.
        fragment.updateUserSettings(userState.value?.setting, CloseShareUpdate(switchOn))
    }
}
