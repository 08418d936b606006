@file:JvmName("FindViewLifecycleOwnerKt")

package com.zenrorel.application.lifecycle

import android.view.View
import androidx.fragment.app.Fragment

fun findViewLifecycleOwner(view: View?): Fragment? {
    return view?.let { ViewLifecycleOwner.find(it) }
}
