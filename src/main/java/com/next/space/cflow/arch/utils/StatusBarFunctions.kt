@file:JvmName("StatusBarFunctions")

package com.next.space.cflow.arch.utils

import android.app.Activity

/**
 * Function form of Activity.initStatusBarColor.
 */
fun initStatusBarColor(activity: Activity) = activity.initStatusBarColor()
