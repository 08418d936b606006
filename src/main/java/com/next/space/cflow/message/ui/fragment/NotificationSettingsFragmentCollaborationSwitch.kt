/*
 * Renders the collaboration-notification switch in a settings row. It derives the switch's on
 * state from the shared user state and writes each toggle back through the fragment's
 * updateUserSettings.
 */
package com.next.space.cflow.message.ui.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.compose.widget.SettingItemRightSwitch

internal class NotificationSettingsFragmentCollaborationSwitch(
    private val fragment: NotificationSettingsFragment,
    private val user: MutableState<UserDTO?>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        val currentUser = user.value
        val allowCollaborative =
            remember(currentUser) {
                // A missing user, setting or flag counts as allowed, because null != true gives
                // true; only an explicit true turns the switch off.
                mutableStateOf(
                    currentUser?.setting?.closeCollaborativeNotification != true,
                )
            }
        val updateAllowCollaborative =
            remember(fragment) {
                { allowed: Boolean ->
                    val sourceUser = user.value
                    // The setting stores the inverse of the switch
                    fragment.updateUserSettings(sourceUser?.setting) {
                        closeCollaborativeNotification = !allowed
                    }
                }
            }

        SettingItemRightSwitch(allowCollaborative, updateAllowCollaborative)
    }
}
