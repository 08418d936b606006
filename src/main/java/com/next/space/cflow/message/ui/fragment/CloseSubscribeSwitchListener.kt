package com.next.space.cflow.message.ui.fragment

import androidx.compose.runtime.MutableState

import com.next.space.block.model.UserDTO

/**
 * Handles toggling of the subscription notification setting.
 *
 * @property fragment The parent fragment for updating user settings
 * @property userState The current user state
 */
class CloseSubscribeSwitchListener(
    private val fragment: NotificationSettingsFragment,
    private val userState: MutableState<UserDTO?>
) : (Boolean) -> Unit {
    override fun invoke(switchOn: Boolean) {
        // The setting is read when the toggle fires, so the latest user is used; a null setting is
        // handed on unchanged to updateUserSettings.
        fragment.updateUserSettings(userState.value?.setting, CloseSubscribeUpdate(switchOn))
    }
}
