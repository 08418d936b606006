/*
 * Asks the user to turn on system notifications when the app has them disabled. If notifications
 * are already enabled, it does nothing. Unless force is set, it reads the last-shown time from
 * NotificationSpService and compares it with now through getDayDiff. It stores a new time only
 * when it goes on to show the dialog. The left button opens the notification settings screen and
 * the right button just dismisses.
 */
package com.next.space.cflow.message.ui.dialog

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentManager
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.utils.getDayDiff
import com.next.space.cflow.message.provider.NotificationSpService
import com.next.space.cflow.message.provider.startNotificationSettingsActivity
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import java.util.Calendar

fun tryShowNotificationOpenDialog(context: Context, fragmentManager: FragmentManager, force: Boolean = false) {
    val notificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
    if (!notificationEnabled) {
        if (!force){
            //一天提示一次
            val lastTime = Calendar.getInstance()
            lastTime.timeInMillis = NotificationSpService.dialogLastShow
            val now = Calendar.getInstance()
            now.timeInMillis = System.currentTimeMillis()
            val dayDiff = getDayDiff(now, lastTime)
            // The function returns early for a day difference of 0 or 1, so the non-forced path
            // shows the dialog only when getDayDiff reports 2 or more.
            if (dayDiff<=1){
                return
            } else {
                // The time is saved before the dialog appears, so the wait starts over even if the
                // user only cancels. Forced calls never update this stored time.
                NotificationSpService.dialogLastShow = System.currentTimeMillis()
            }
        }
        showDialog(
            fragmentManager,
        ){
            setTitle(applicationContext.getString(R.string.push_notifications_are_not_turned_on))
            setContent(applicationContext.getString(R.string.notificationopendialog_kt_text_0))
            setLeftButtonText(applicationContext.getString(R.string.notificationopendialog_kt_str_0))
            setRightButtonText(applicationContext.getString(R.string.cancel))

            // The settings screen is started with the caller's context, then the dialog closes
            // itself.
            setLeftButtonListener {
                startNotificationSettingsActivity(context)
                dismiss()
            }

            setRightButtonListener {
                dismiss()
            }
        }
    }
}
