package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.MutableState

import com.next.space.block.model.UserDTO
import com.next.space.cflow.user.provider.UserProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx3.awaitFirstOrNull

/**
 * Fetches the logged-in user and publishes it into the page's shared state.
 */
internal class UserAccountSettingsLoginUserSync(
    private val user: MutableState<UserDTO?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If the sync emits nothing, the state is left unchanged, so the page keeps showing null
        // instead of clearing.
        UserProvider.instance.syncLoginUser().awaitFirstOrNull()?.let {
            user.value = it
        }
    }
}
