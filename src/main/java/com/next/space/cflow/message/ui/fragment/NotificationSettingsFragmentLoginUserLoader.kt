/*
 * Fills the shared user state in two steps: first the login user from the provider, then the
 * synced copy if the sync emits one.
 */
package com.next.space.cflow.message.ui.fragment

import androidx.compose.runtime.MutableState
import com.next.space.block.model.UserDTO
import com.next.space.cflow.user.provider.UserProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx3.awaitFirstOrNull

internal class NotificationSettingsFragmentLoginUserLoader(
    private val user: MutableState<UserDTO?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // With no login user, the sync is skipped and the state is left unchanged.
        val loginUser = UserProvider.instance.loginUser.awaitFirstOrNull() ?: return
        user.value = loginUser
        UserProvider.instance.syncLoginUser().awaitFirstOrNull()?.let { synced ->
            user.value = synced
        }
    }
}
