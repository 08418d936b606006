/*
 * Draws the inbox notification switch for a setting row. Its starting position comes from the user
 * held in userState, and each toggle goes to InboxSwitchChanged, which writes the inverted close
 * flag through InboxSwitchUpdate.
 */
package com.next.space.cflow.user.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.compose.widget.SettingItemRightSwitch

internal class InboxNotificationSwitchRow(private val userState: MutableState<UserDTO?>) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Reading userState.value here ties this composition to user changes and also serves as
        // the remember key.
        val refreshKey = userState.value;
        // The switch is on unless inbox notifications were closed; rebuilt when the user changes
        val isChecked = remember(refreshKey) {
            val currentUser = userState.value;
            mutableStateOf(currentUser?.setting?.closeInboxNotification != true)
        };
        SettingItemRightSwitch(
            state = isChecked,
            onSwitch = remember { InboxSwitchChanged(userState) }
        );
    }
}
