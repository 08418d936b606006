package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.user.provider.UserProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.awaitFirstOrNull

internal class UserAccountSettingsLoginUserLoader(
    private val lifecycleOwner: LifecycleOwner,
    private val userState: MutableState<UserDTO?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If the login user stream completes empty, the function returns before the resume loop or
        // the change observer ever starts.
        val dto = UserProvider.getInstance().loginUser.awaitFirstOrNull() ?: return
        userState.value = dto
        // repeatOnLifecycle suspends until the owner is destroyed, so it runs in its own coroutine
        // and the change collection below starts right away.
        scope.launch { lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED, UserAccountSettingsLoginUserSync(userState)) }

        UserProvider.getInstance().observeLoginUserChanges()
            .mapOptionalX {
                it
            }.asFlow()
            .collect { userState.value = it }
    }
}
