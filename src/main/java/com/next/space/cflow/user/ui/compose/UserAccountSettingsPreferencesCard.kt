package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.compose.local.LocalPageNavController
import com.next.space.cflow.arch.compose.widget.SettingCard
import kotlinx.coroutines.CoroutineScope

/**
 * Composable body for one settings card; it only forwards its captured page state to the inner
 * content.
 */
internal class UserAccountSettingsPreferencesCard(
    private val lifecycleOwner: LifecycleOwner,
    private val pageNav: LocalPageNavController,
    private val pageScope: CoroutineScope,
    private val userState: MutableState<UserDTO?>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        SettingCard {
            // The inner content is built with the same owner, navigation, scope and user state,
            // then applied to the card's receiver scope.
            UserAccountSettingsPreferenceItems(
                lifecycleOwner,
                pageNav,
                pageScope,
                userState,
            )(this)
        }
    }
}
