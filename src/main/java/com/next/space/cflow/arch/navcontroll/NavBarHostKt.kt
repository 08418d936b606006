/*
 * Forwards bar visibility to an ancestor NavBarHost, returning false if none is found.
 */
package com.next.space.cflow.arch.navcontroll

import androidx.lifecycle.LifecycleOwner

import com.next.space.cflow.arch.activity.findAncestorWithType

fun LifecycleOwner.trySetNavBarVisible(visible: Boolean):Boolean{
    return findAncestorWithType(NavBarHost::class.java)?.setNavBarVisible(visible)?:false
}
