/*
 * Keeps the shared notification-enabled flag in line with the system by rerunning a permission
 * reader whenever the screen resumes.
 */
package com.next.space.cflow.message.ui.fragment

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

internal class NotificationSettingsFragmentResumeStateSync(
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    private val enabled: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Refreshes the enabled state each time the screen is resumed
        lifecycleOwner.repeatOnLifecycle(
            Lifecycle.State.RESUMED,
            NotificationSettingsFragmentPermissionStateReader(context, enabled),
        )
    }
}
