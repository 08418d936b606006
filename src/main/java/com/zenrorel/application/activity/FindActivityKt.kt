@file:JvmName("FindActivityKt")

package com.zenrorel.application.activity

import android.app.Activity
import android.content.Context

fun findActivity(context: Context?): Activity? {
    return context?.findActivity()
}
