/*
 * Names the two animation styles used when pushing a screen.
 */
package com.next.space.cflow.arch.navcontroll

enum class NavTransitionType {
    Slide, Push
}
