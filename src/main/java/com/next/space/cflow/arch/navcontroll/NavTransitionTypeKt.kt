/*
 * Maps each transition style to the four animations of a push and its pop, and passes them into a
 * navigation call through an AnimBuilder.
 */
package com.next.space.cflow.arch.navcontroll

import androidx.fragment.app.Fragment

import com.next.space.cflow.resources.R
import com.zenrorel.arch.fragment.navigation.AnimBuilder
import com.zenrorel.arch.fragment.navigation.INavigationController
import com.zenrorel.arch.fragment.navigation.NavController

fun NavTransitionType.getOpenEnterAnim(): Int {
    return when (this) {
        NavTransitionType.Slide -> R.anim.activity_open_enter
        NavTransitionType.Push -> R.anim.activity_bottom_open_enter
    }
}

/**
 * Push keeps the screen underneath still with the empty animation, so only the new screen moves.
 */
fun NavTransitionType.getOpenExitAnim(): Int {
    return when (this) {
        NavTransitionType.Slide -> R.anim.activity_open_exit
        NavTransitionType.Push -> R.anim.empty_anim
    }
}

fun NavTransitionType.getCloseEnterAnim(): Int {
    return when (this) {
        NavTransitionType.Slide -> R.anim.activity_close_enter
        NavTransitionType.Push -> R.anim.empty_anim
    }
}

/**
 * On pop, Push slides the closing screen out at the bottom while the revealed one stays put.
 */
fun NavTransitionType.getCloseExitAnim(): Int {
    return when (this) {
        NavTransitionType.Slide -> R.anim.activity_close_exit
        NavTransitionType.Push -> R.anim.activity_bottom_close_exit
    }
}

/**
 * With the defaults the transition is Slide, the tag is null and the flag is -1, all passed
 * unchanged to navigation.
 */
fun INavigationController.navigationExt(
    destination: Fragment,
    transitionType: NavTransitionType = NavTransitionType.Slide,
    tag: String? = null,
    @NavController.NavigationFlag flag: Int = -1
) {

    // enter and exit play when the destination opens; popEnter and popExit play when it is popped.
    val animBuilder = AnimBuilder().apply {
        enter = transitionType.getOpenEnterAnim()
        exit = transitionType.getOpenExitAnim()
        popEnter = transitionType.getCloseEnterAnim()
        popExit = transitionType.getCloseExitAnim()
    }
    navigation(destination, animBuilder, tag, flag)
}
