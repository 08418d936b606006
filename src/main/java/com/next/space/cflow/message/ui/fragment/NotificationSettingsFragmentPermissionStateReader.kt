/*
 * Writes whether system notifications are enabled for the app into a Compose MutableState,
 * packaged as a suspend function of a CoroutineScope.
 */
package com.next.space.cflow.message.ui.fragment

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.CoroutineScope

internal class NotificationSettingsFragmentPermissionStateReader(
    private val context: Context,
    private val enabledState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is unused; each call reads the setting once, so later changes appear only after
     * another call.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Refresh the state from the system notification setting
        enabledState.value = NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
}
