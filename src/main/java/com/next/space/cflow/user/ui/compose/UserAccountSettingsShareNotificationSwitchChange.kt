package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.MutableState
import com.next.space.block.model.UserDTO

/**
 * Switch callback that stores the inverse of the switch: on writes false to
 * closeShareNotification.
 */
class UserAccountSettingsShareNotificationSwitchChange(
    private val userDelegate: MutableState<UserDTO?>,
) :
    (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        updateUserSettings(
            userDelegate.value?.setting
        ) { closeShareNotification = !it }
    }
}
