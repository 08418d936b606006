@file:JvmName("ViewLifecycleOwnerKt")

package com.zenrorel.application.lifecycle

import android.view.View
import androidx.fragment.app.Fragment

/**
 * The fragment whose view holds this view, or null when the view belongs to no fragment.
 */
fun View.findViewLifecycleOwner(): Fragment? {
    return ViewLifecycleOwner.find(this)
}
