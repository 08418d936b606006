package com.next.space.cflow.arch.activity

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

/**
 * The lifecycle owner (fragment or activity) whose view tree holds this view.
 */
fun View.getAssociateLifecycleOwner(): LifecycleOwner? = associateLifecycleOwner

/**
 * The fragment whose view tree holds this view; null when the view belongs to an activity.
 */
fun View.getAssociateFragment(): Fragment? = associateFragment

/**
 * The manager to show dialogs on: an activity's support manager, a fragment's child manager.
 */
fun LifecycleOwner.getFragmentManager(): FragmentManager? = fragmentManager

/**
 * The activity this owner lives in: itself, or a fragment's activity; null when detached.
 */
fun LifecycleOwner.getHostActivity(): Activity? {
    return when (this) {
        is Activity -> this
        is Fragment -> this.activity
        else -> findAncestorWithType(FragmentActivity::class.java)
    }
}

/**
 * The nearest owner of type [T] from [owner] upwards (see LifecycleOwner.findAncestorWithType).
 */
inline fun <reified T : Any> findAncestorWithType(owner: LifecycleOwner?): T? {
    return owner?.findAncestorWithType(T::class.java)
}
