package com.next.space.kmm.common

import com.next.space.kmm.provider.KmmDependenciesProvider

object KmmApp {
    /**
     * Both flags are fixed values here, so they are never true on this platform.
     */
    val isAbroad: Boolean get() = false

    val isPrepare: Boolean get() = KmmDependenciesProvider.getInstance().isPrepare()

    val isDebugBuild: Boolean get() = false
}
