/*
 * Compile-time constants for the app's short name and a global-build flag.
 */
package com.next.space.cflow.arch

object AppEnvironment {
    const val APP_SHORT_NAME = "FlowUs"
    const val IS_GLOBAL = false
}
