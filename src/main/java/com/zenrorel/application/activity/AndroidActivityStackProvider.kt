package com.zenrorel.application.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.zenrorel.arch.model.AppBackgroundEvent
import com.zenrorel.bus.RxBus
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tracks the activities of the process through the application's lifecycle callbacks and posts an
 * [AppBackgroundEvent] when the app moves between background and foreground.
 */
object AndroidActivityStackProvider : ActivityStackProvider, Application.ActivityLifecycleCallbacks {

    private val activities = CopyOnWriteArrayList<Activity>()

    @Volatile
    private var startedCount = 0

    override fun getTopActivity(): Activity? {
        for (i in activities.indices.reversed()) {
            val activity = activities.getOrNull(i) ?: continue
            if (!activity.isFinishing) {
                return activity
            }
        }
        return activities.lastOrNull()
    }

    override fun getAllActivity(): Array<Activity> {
        return activities.toTypedArray()
    }

    override fun isBackground(): Boolean {
        return startedCount <= 0
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.remove(activity)
        activities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1) {
            RxBus.postEvent(
                AppBackgroundEvent(false, activity.javaClass, activity.intent, startSourceOf(activity))
            )
        }
    }

    private fun startSourceOf(activity: Activity): String? {
        return try {
            activity.referrer?.toString()
        } catch (e: Throwable) {
            null
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // A resumed activity is the one on top.
        if (activities.lastOrNull() !== activity && activities.remove(activity)) {
            activities.add(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount = (startedCount - 1).coerceAtLeast(0)
        if (startedCount == 0) {
            RxBus.postEvent(AppBackgroundEvent(true, activity.javaClass, activity.intent))
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }
}
