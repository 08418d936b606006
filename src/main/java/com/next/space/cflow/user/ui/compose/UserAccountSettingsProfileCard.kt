package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.compose.LocalPageNavController
import com.next.space.cflow.arch.compose.widget.SettingCardScope
import com.next.space.cflow.arch.compose.widget.SettingItem
import com.next.space.cflow.arch.compose.widget.SettingItemRightIconEdit
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromUser
import com.next.space.kmmui.base.rememberStateWith
import kotlinx.coroutines.CoroutineScope

/**
 * Composable card body for the avatar and nickname row; the edit action writes back through the
 * shared user state.
 */
internal class UserAccountSettingsProfileCard(
    private val userState: MutableState<UserDTO?>,
    private val pageScope: CoroutineScope,
) : @Composable (SettingCardScope) -> Unit {
    @Composable
    override fun invoke(settingCard: SettingCardScope) {
        val configuration = LocalConfiguration.current
        // Avatar painter is rebuilt when the configuration or the user changes
        val cfg = remember(configuration to userState.value) {
            MixedIconDrawable.fromUser(userState.value ?: UserDTO())
                .asPainter()
        }

        // A missing nickname shows as an empty string rather than leaving the row without text.
        val nameState = rememberStateWith(userState.value?.nickname ?: "")

        settingCard.SettingItem(
            leading = UserAccountSettingsAvatarImage(cfg),
            title = nameState.value,
            trailingContent = {
                val controller = LocalPageNavController.current
                val resources = LocalContext.current.resources
                SettingItemRightIconEdit(
                    onClick = remember(
                        resources, controller, cfg, pageScope, nameState
                    ) {
                        // The edit handler is remembered so the same instance survives
                        // recomposition until one of its captured inputs changes.
                        UserAccountSettingsProfileEditClick(
                            resources,
                            controller,
                            cfg,
                            pageScope,
                            nameState,
                            userState
                        )
                    }
                )
            }
        )
    }
}
