/*
 * Reports app flags: abroad and debug are always false, and readiness comes from
 * KmmDependenciesProvider.
 */
package com.next.space.kmm.common

import com.next.space.kmm.provider.KmmDependenciesProvider

object KmmApp {
    fun isAbroad(): Boolean = false

    fun isPrepare(): Boolean = KmmDependenciesProvider.getInstance().isPrepare()

    fun isDebugBuild(): Boolean = false
}
