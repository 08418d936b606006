/*
 * ALPHA and RELEASE count as online; DEV and TEST do not.
 */
package com.next.space.kmm.common

enum class KmmEnvironment {
    DEV, TEST, ALPHA, RELEASE;

    fun isOnline(): Boolean {
        return this == ALPHA || this == RELEASE
    }
}
