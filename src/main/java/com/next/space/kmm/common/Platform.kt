/*
 * Names the two platforms, Android and IOS, that KmmApp extensions compare against.
 */
package com.next.space.kmm.common

enum class Platform { Android, IOS }
