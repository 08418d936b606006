/*
 * Lets a screen claim a back press by returning true.
 */
package com.next.space.cflow.arch.navcontroll

interface BackHandler {
    fun onBackPressed(): Boolean
}
