@file:JvmName("NavTransitionTypeProps")

package com.next.space.cflow.arch.navcontroll

/**
 * The animations of closing a screen opened with this transition, as properties.
 */
val NavTransitionType.closeEnterAnim: Int
    get() = getCloseEnterAnim()

val NavTransitionType.closeExitAnim: Int
    get() = getCloseExitAnim()
