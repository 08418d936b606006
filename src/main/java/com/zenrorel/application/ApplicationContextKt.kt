@file:JvmName("ApplicationContextKt")

package com.zenrorel.application

import android.content.Context
import com.zenrorel.application.activity.ActivityStackProvider
import com.zenrorel.application.activity.AndroidActivityStackProvider

/**
 * The application context held by [ApplicationInitializer].
 */
val applicationContext: Context
    get() = ApplicationInitializer.applicationContext

/**
 * The stack of the activities alive in this process.
 */
val activityStack: ActivityStackProvider
    get() = AndroidActivityStackProvider
