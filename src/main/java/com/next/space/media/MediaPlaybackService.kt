/*
 * Shows a foreground notification for the item that MediaTaskManager reports as current, with its
 * file name and its position over duration. A start command stops the service when there is no
 * current item or player. It pauses the player when the stop action sends ACTION_STOP_PLAYBACK.
 * Otherwise it posts the notification and starts a one-second timer that reposts it under the same
 * id 1000002, replacing what is shown. The timer ends once the player stops playing, and the
 * service then stops itself.
 */
package com.next.space.media

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import com.next.space.cflow.resources.R
import com.zenrorel.utils.DateUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.apache.commons.lang3.time.FastDateFormat

/**
 * 媒体播放通知栏服务
 */
class MediaPlaybackService : Service() {
    /**
     * At most one update timer runs at a time, because each start command or onDestroy disposes
     * the previous one.
     */
    private var progressDis: Disposable? = null

    override fun onBind(intent: Intent?): IBinder {
        TODO("Not yet implemented")
    }

    /**
     * createNotification puts this action on the stop intent, and onStartCommand checks for it to
     * pause instead of refreshing.
     */
    private val ACTION_STOP_PLAYBACK = "STOP_PLAYBACK"
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notificationManager = getSystemService(NotificationManager::class.java)
        val currentPlayItem = MediaTaskManager.currentPlayItem
        val player = currentPlayItem?.player
        if (currentPlayItem == null || player == null) {
            stopSelf() // 停止服务
            progressDis?.dispose()
            progressDis = null
            return START_NOT_STICKY
        } else if (intent?.action == ACTION_STOP_PLAYBACK) {
            // Stop only pauses and cancels the timer; it does not call stopSelf.
            player.pause() // 停止播放
            progressDis?.dispose()
            progressDis = null
            return START_NOT_STICKY
        } else {
            // 创建通知
            val notification = createNotification(currentPlayItem)
            // If entering the foreground fails, the failure is ignored and the timer below still
            // starts.
            try {
                // 启动服务
                startForeground(1000002, notification)
            } catch (_: Exception) {
            }

            progressDis?.dispose()
            // takeUntil passes on the tick that finds the player not playing and then completes,
            // so one last notification is posted before doOnComplete calls stopSelf.
            progressDis = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil {
                    !player.isPlaying
                }
                .doOnNext {
                    notificationManager?.notify(
                        1000002,
                        createNotification(currentPlayItem)
                    )
                }
                .doOnComplete {
                    stopSelf()
                }
                .subscribe {

                }
            return START_STICKY
        }
    }

    fun createNotification(playItem: MediaTaskManager.PlayItem): Notification {
        // 创建跳转到 APP 的 PendingIntent
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        val appPendingIntent = PendingIntent.getActivity(
            this,
            0,
            launchIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // 创建关闭操作的 PendingIntent
        val stopPendingIntent = PendingIntent.getService(
            this,
            0,
            Intent(this, MediaPlaybackService::class.java).apply {
                // Tapping stop sends this intent back to onStartCommand, which pauses the player.
                action = ACTION_STOP_PLAYBACK
            },
            PendingIntent.FLAG_IMMUTABLE
        )

        // 创建关闭 Action
        val stopAction = NotificationCompat.Action.Builder(
            R.drawable.ic_navi_close_24,
            getString(R.string.stop),
            stopPendingIntent
        ).build()

        // 构建标题通知
        val title = "${getString(R.string.now_playing)}：${playItem.filename}"
        // A missing player counts as 0 ms; e.g. a position of 125000 ms in a 3723000 ms track
        // reads 02:05/1:02:03.
        val content =
            "${getString(R.string.playback_progress)}：${formatMediaTime(playItem.player?.currentPosition ?: 0)}/${
                formatMediaTime(playItem.player?.duration ?: 0)
            }"
        // On Android 8 and later, the notification shows only if a channel with this id already
        // exists.
        return NotificationCompat.Builder(this, "media_playing")
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setSilent(true) // 静音
            .setOnlyAlertOnce(true) // 仅首次提醒
            .setContentIntent(appPendingIntent) // 点击通知打开 APP
            .setOngoing(true) // 设置为持续通知
            .addAction(stopAction) // 添加关闭 Action
            .setStyle(
                MediaStyle()
                    .setShowActionsInCompactView(
                        0
                    )
            ) // 在紧凑视图中显示 Action
            .build()
    }

    private fun formatMediaTime(milliseconds: Long): String {
        // From one hour the format adds hours, e.g. 3723000 ms gives 1:02:03; formatting in UTC
        // keeps the local offset out of a length.
        return if (milliseconds >= 3600000) {
            val format = FastDateFormat.getInstance(
                "H:mm:ss",
                TimeZone.getTimeZone("UTC")
            )
            format.format(milliseconds)
        } else {
            // Below one hour only minutes and seconds are shown, e.g. 125000 ms gives 02:05.
            DateUtils.format("mm:ss", milliseconds) ?: ""
        }
    }

    /**
     * Disposing here stops timer ticks from posting notifications after the service is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressDis?.dispose()
        progressDis = null
    }
}
