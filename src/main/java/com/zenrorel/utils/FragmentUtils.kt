package com.zenrorel.utils

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Fragment transaction helpers.
 */
object FragmentUtils {

    /**
     * Puts [fragment] into the container [containerId] of [fragmentManager] in place of what it
     * held, under [tag]; committed allowing state loss so it also works after onSaveInstanceState.
     */
    @JvmStatic
    @JvmOverloads
    fun replaceFragment(
        fragmentManager: FragmentManager,
        @IdRes containerId: Int,
        fragment: Fragment,
        tag: String? = fragment.javaClass.name
    ) {
        fragmentManager.beginTransaction()
            .replace(containerId, fragment, tag)
            .commitAllowingStateLoss()
    }
}
