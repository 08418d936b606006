package com.next.space.cflow.message.ui.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Whether a push plays the notification sound (NotificationSpService.ringEnabled).
 */
@Composable
internal fun RowScope.NotificationTypeCheckbox() {
    ComposableSingletonsNotificationSettingsFragmentKt.ringSwitch(this)
}

/**
 * Whether a push vibrates (NotificationSpService.vibrateEnabled).
 */
@Composable
internal fun RowScope.PushNotificationCheckbox() {
    ComposableSingletonsNotificationSettingsFragmentKt.vibrateSwitch(this)
}
