package com.zenrorel.arch.model

import android.content.Intent

/**
 * Posted on the RxBus when the app goes to the background (no started activity left) or comes back
 * to the foreground. activityClass and intent are those of the activity that caused the change;
 * startSource is the referrer that started it, when known.
 */
data class AppBackgroundEvent(
    val isBackground: Boolean,
    val activityClass: Class<*>? = null,
    val intent: Intent? = null,
    val startSource: String? = null
)
