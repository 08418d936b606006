@file:JvmName("NavigationKt")

package com.zenrorel.arch.fragment.navigation

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

/**
 * The navigation stack this fragment is a screen of: going up from the fragment, the first
 * parent fragment (or, at the top, the activity) that is a [NavigationContainer] or an
 * [INavigationController] and whose stack holds the fragment. A dialog fragment shown by itself
 * is not a screen of its host's stack. Null when there is none (or the fragment is not added).
 */
fun Fragment.findSafeNavController(): INavigationController? {
    var child: Fragment = this
    while (true) {
        if (!child.isAdded) {
            return null
        }
        val parent = child.parentFragment
        val host: Any? = parent ?: child.activity
        val controller = when (host) {
            is NavigationContainer -> host.navigationController
            is INavigationController -> host
            else -> null
        }
        val shownAsDialog = child is DialogFragment && child.showsDialog
        if (controller != null && !shownAsDialog && child.parentFragmentManager === controller.navigationFragmentManager) {
            return controller
        }
        child = parent ?: return null
    }
}

/**
 * For a fragment as [Fragment.findSafeNavController]; an activity that is a container gives its
 * controller; otherwise null.
 */
fun LifecycleOwner.findSafeNavController(): INavigationController? {
    return when (this) {
        is Fragment -> (this as Fragment).findSafeNavController()
        is NavigationContainer -> navigationController
        is INavigationController -> this
        else -> null
    }
}

/**
 * As [findSafeNavController], but a fragment that is not a screen of any stack is an error.
 */
fun Fragment.findNavController(): INavigationController {
    return findSafeNavController()
        ?: throw IllegalStateException("Fragment $this is not in a navigation controller")
}

/**
 * Whether this fragment is a screen of a navigation stack.
 */
fun Fragment.isInNavController(): Boolean = findSafeNavController() != null

/**
 * The container (fragment or activity) whose stack holds this fragment; an error when there is none.
 */
fun Fragment.findNavContainer(): NavigationContainer {
    var child: Fragment = this
    while (true) {
        check(child.isAdded) { "Fragment $child is not added" }
        val parent = child.parentFragment
        val host: Any? = parent ?: child.activity
        if (host is NavigationContainer) {
            val shownAsDialog = child is DialogFragment && child.showsDialog
            if (!shownAsDialog && child.parentFragmentManager === host.navigationController.navigationFragmentManager) {
                return host
            }
        }
        child = parent ?: throw IllegalStateException("Fragment $this is not in a navigation container")
    }
}

/**
 * Goes back one screen in this fragment's stack; false when the fragment is in none.
 */
fun Fragment.navigationUp(): Boolean = findSafeNavController()?.navigationUp() ?: false

/**
 * An activity that is a container goes back one screen; false otherwise.
 */
fun Activity.navigationUp(): Boolean = (this as? NavigationContainer)?.navigationController?.navigationUp() ?: false
