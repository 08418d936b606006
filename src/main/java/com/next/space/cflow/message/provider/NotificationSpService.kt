package com.next.space.cflow.message.provider

import android.app.Notification
import com.zenrorel.arch.service.SpServiceDelegate
import com.zenrorel.arch.service.bindBoolean
import com.zenrorel.arch.service.bindLong

/**
 * The user's notification preferences kept on the device: whether a push rings and vibrates, and
 * when the "turn on notifications" dialog was last shown.
 */
object NotificationSpService : SpServiceDelegate() {
    private const val KEY_RING_ENABLED = "notification_ring_enabled"
    private const val KEY_VIBRATE_ENABLED = "notification_vibrate_enabled"
    private const val KEY_DIALOG_LAST_SHOW = "notification_dialog_last_show"

    var ringEnabled by bindBoolean(KEY_RING_ENABLED, true)

    var vibrateEnabled by bindBoolean(KEY_VIBRATE_ENABLED, true)

    /**
     * Epoch millis of the last time the dialog was shown, 0 when never.
     */
    var dialogLastShow by bindLong(KEY_DIALOG_LAST_SHOW, 0L)
}

/**
 * The Notification.DEFAULT_* flags for a push: the lights always, plus sound and vibration as the
 * user chose.
 */
fun NotificationSpService.getNotificationDefaults(): Int {
    var defaults = Notification.DEFAULT_LIGHTS
    if (ringEnabled) defaults = defaults or Notification.DEFAULT_SOUND
    if (vibrateEnabled) defaults = defaults or Notification.DEFAULT_VIBRATE
    return defaults
}
