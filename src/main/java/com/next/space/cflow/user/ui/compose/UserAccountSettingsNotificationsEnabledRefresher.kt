package com.next.space.cflow.user.ui.compose

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.core.app.NotificationManagerCompat

import kotlinx.coroutines.CoroutineScope

/**
 * Refreshes the notification permission flag from the system, so the shown value follows changes
 * made outside the app.
 */
internal class UserAccountSettingsNotificationsEnabledRefresher(
    private val notificationsEnabled: MutableState<Boolean>,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; the read is synchronous, and writing the state causes
     * recomposition of every reader.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        notificationsEnabled.value = NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
}
