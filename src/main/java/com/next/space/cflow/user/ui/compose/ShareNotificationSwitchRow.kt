/*
 * Draws the share notification switch for a setting row. Its starting position comes from the
 * close flag of the user in userState, and each toggle goes to
 * UserAccountSettingsShareNotificationSwitchChange.
 */
package com.next.space.cflow.user.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.compose.widget.SettingItemRightSwitch

internal class ShareNotificationSwitchRow(private val userState: MutableState<UserDTO?>) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Reading userState.value here makes this composition recompose when a new user is set,
        // and it serves as the remember key.
        val refreshKey = userState.value;
        // The switch is on unless share notifications were closed; rebuilt when the user changes
        val isChecked = remember(refreshKey) {
            val currentUser = userState.value;
            // A null user, setting or flag leaves the switch on, because null is not equal to
            // true.
            mutableStateOf(currentUser?.setting?.closeShareNotification != true)
        };
        SettingItemRightSwitch(
            state = isChecked,
            onSwitch = remember { UserAccountSettingsShareNotificationSwitchChange(userState) }
        );
    }
}
