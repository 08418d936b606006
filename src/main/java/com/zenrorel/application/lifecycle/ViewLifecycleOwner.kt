package com.zenrorel.application.lifecycle

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.util.WeakHashMap

/**
 * Associates views with the fragment that owns them, for views that live outside the fragment's
 * own view tree (popups, detached rows).
 */
object ViewLifecycleOwner {

    private val owners = WeakHashMap<View, Fragment>()

    @JvmStatic
    fun set(view: View, fragment: Fragment?) {
        synchronized(owners) {
            if (fragment == null) owners.remove(view) else owners[view] = fragment
        }
    }

    @JvmStatic
    fun get(view: View): Fragment? {
        return synchronized(owners) { owners[view] }
    }

    /**
     * Walks up from the view: a fragment set with [set] wins, else the fragment whose view holds it.
     */
    @JvmStatic
    fun find(view: View): Fragment? {
        var current: View? = view
        while (current != null) {
            get(current)?.let { return it }
            current = current.parent as? View
        }
        return try {
            FragmentManager.findFragment<Fragment>(view)
        } catch (e: IllegalStateException) {
            null
        }
    }
}
