@file:JvmName("NavTransitionTypeFunctions")

package com.next.space.cflow.arch.navcontroll

import androidx.fragment.app.Fragment
import com.zenrorel.arch.fragment.navigation.INavigationController
import com.zenrorel.arch.fragment.navigation.NavController

/**
 * Function forms of the NavTransitionType animation lookups, taking the type as an argument.
 */
fun getOpenEnterAnim(type: NavTransitionType): Int = type.getOpenEnterAnim()

fun getOpenExitAnim(type: NavTransitionType): Int = type.getOpenExitAnim()

fun getCloseEnterAnim(type: NavTransitionType): Int = type.getCloseEnterAnim()

fun getCloseExitAnim(type: NavTransitionType): Int = type.getCloseExitAnim()

fun navigationExt(
    navController: INavigationController,
    destination: Fragment,
    transitionType: NavTransitionType = NavTransitionType.Slide,
    tag: String? = null,
    @NavController.NavigationFlag flag: Int = -1
) {
    navController.navigationExt(destination, transitionType, tag, flag)
}
