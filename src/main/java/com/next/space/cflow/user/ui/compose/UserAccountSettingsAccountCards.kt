package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.LifecycleOwner
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.compose.widget.SettingCard
import com.next.space.cflow.arch.compose.widget.SettingItem
import com.next.space.cflow.arch.compose.widget.SettingItemRightIconNext
import com.next.space.cflow.resources.R
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the account settings body as three cards; the delete entry is inlined while the other two
 * cards come from separate closure builders.
 */
fun UserAccountSettingsAccountCards(
    userDelegate: MutableState<UserDTO?>,
    pageScope: CoroutineScope,
    lifecycleOwner: LifecycleOwner
): @Composable () -> Unit = {
    SettingCard(content = UserAccountSettingsProfileCard(userDelegate, pageScope))

    SettingCard(content = UserAccountSettingsEmailPasswordCard(lifecycleOwner, userDelegate))
    SettingCard {
        SettingItem(
            title = stringResource(R.string.user_account_delete),
            subtitle = stringResource(R.string.user_account_delete_warning),
            onClick = remember(lifecycleOwner) {
                // Keyed on lifecycleOwner so the click handler is rebuilt only when the owner
                // changes, not on every recomposition.
                UserAccountSettingsDeleteAccountClick(lifecycleOwner)
            },
        ) {
            // An empty label leaves only the trailing arrow icon.
            SettingItemRightIconNext("")
        }
    }
}
