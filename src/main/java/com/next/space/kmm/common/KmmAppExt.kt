/*
 * Platform and environment are worked out once, on first access, and cached for the process.
 */
package com.next.space.kmm.common

import com.next.space.kmm.net.core.apiHost
import io.ktor.http.URLBuilder

val KmmApp.platform: Platform by lazy { getPlatform() }

val KmmApp.isAndroid: Boolean
    get() = platform == Platform.Android

val KmmApp.isIOS: Boolean
    get() = platform == Platform.IOS

val KmmApp.environment: KmmEnvironment by lazy {
    val urlBuilder = URLBuilder(apiHost)
    // Order matters: a host containing both "dev" and "test" is DEV, and any host matching none of
    // the checks is RELEASE.
    when {
        urlBuilder.host.contains("dev") -> KmmEnvironment.DEV
        urlBuilder.host.contains("test") -> KmmEnvironment.TEST
        urlBuilder.host.contains("alpha") -> KmmEnvironment.ALPHA
        else -> KmmEnvironment.RELEASE
    }
}
