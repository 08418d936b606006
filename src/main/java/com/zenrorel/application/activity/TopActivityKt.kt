@file:JvmName("TopActivityKt")

package com.zenrorel.application.activity

import android.app.Activity
import androidx.fragment.app.FragmentActivity

val topActivity: Activity?
    get() = getTopActivity()

val topFragmentActivity: FragmentActivity?
    get() = getTopFragmentActivity()
