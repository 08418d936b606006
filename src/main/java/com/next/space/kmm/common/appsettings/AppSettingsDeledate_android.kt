/*
 * Exposes a lambda that reads the current user id on each call, or an empty string when none is
 * available.
 */
package com.next.space.kmm.common.appsettings

import com.zenrorel.arch.XXF

private val KeySuffixUserId = { XXF.userInfoProvider?.userId ?: "" }

val keySuffixUserId: () -> String get() = KeySuffixUserId
