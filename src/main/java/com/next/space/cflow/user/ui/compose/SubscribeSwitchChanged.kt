/*
 * Reads the user when the switch fires and passes its settings, possibly null, with a
 * SubscribeSwitchUpdate to updateUserSettings.
 */
package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.MutableState

import com.next.space.block.model.UserDTO

internal class SubscribeSwitchChanged(private val userState: MutableState<UserDTO?>) : Function1<Boolean, Unit> {
    override fun invoke(switchOn: Boolean) {
        val currentUser = userState.value;
        updateUserSettings(currentUser?.setting, SubscribeSwitchUpdate(switchOn));
    }
}
