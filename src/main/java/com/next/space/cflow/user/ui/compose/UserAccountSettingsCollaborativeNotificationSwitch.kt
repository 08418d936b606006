package com.next.space.cflow.user.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.compose.widget.SettingItemRightSwitch

fun UserAccountSettingsCollaborativeNotificationSwitch(
    userDelegate: MutableState<UserDTO?>
): @Composable RowScope.() -> Unit = {
    val userSettingDto = userDelegate.value
    val enabled = remember(userSettingDto) {
        // The setting stores the inverse, so a null user, null setting or null flag all show the
        // switch as on.
        mutableStateOf(
            !(userSettingDto?.setting?.closeCollaborativeNotification == true)
        )
    }
    SettingItemRightSwitch(
        state = enabled,
        onSwitch = remember {
            { switchOn: Boolean ->
                updateUserSettings(
                    userDelegate.value?.setting
                ) {
                    // Switch on means not closed, so the stored flag is the negation of the switch
                    // state.
                    closeCollaborativeNotification = !switchOn
                }
            }
        }
    )

}
