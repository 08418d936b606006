/*
 * Defines the notification channel IDs used across the app and registers one high-importance
 * channel for each. createNotificationChannels is the entry point and passes the list from
 * getChannelList to the system NotificationManager. That list takes its localized names from the
 * application context, not the context passed in.
 */
package com.next.space.cflow.config.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

/**
 * 通知渠道 ID 常量及渠道创建
 */
object NotificationChannels {
    const val CHANNEL_CLIPPER = "clipper"
    const val CHANNEL_MEDIA_PLAYING = "media_playing"
    const val CHANNEL_DATA_SYNC = "data_sync"

    fun createNotificationChannels(context: Context) {
        // Notification channels exist only from API 26 (Android O), so on older releases nothing
        // is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannels(getChannelList())
        }
    }

    /**
     * This must only run on API 26 or later, because the NotificationChannel class is only
     * available there.
     */
    fun getChannelList(): List<NotificationChannel> = with(getApplicationContext()) {
        listOf(
            NotificationChannel(
                CHANNEL_CLIPPER,
                getString(R.string.clipper),
                NotificationManager.IMPORTANCE_HIGH
            ),
            NotificationChannel(
                CHANNEL_MEDIA_PLAYING,
                getString(R.string.media_playback),
                NotificationManager.IMPORTANCE_HIGH
            ),
            NotificationChannel(
                CHANNEL_DATA_SYNC,
                getString(R.string.data_sync),
                NotificationManager.IMPORTANCE_HIGH
            )
        )
    }
}
