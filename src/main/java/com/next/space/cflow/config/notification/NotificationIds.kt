/*
 * Fixed notification IDs; posting again with one replaces that notification.
 */
package com.next.space.cflow.config.notification

/**
 * 通知 ID 常量
 */
object NotificationIds {
    const val CLIP_SAVED = 1000001
    const val MEDIA_PLAYING = 1000002
    const val DATA_SYNC = 1000003
}
