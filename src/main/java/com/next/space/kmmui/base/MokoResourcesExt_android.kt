/*
 * Reads a text asset through the application-wide context, so callers need no Context of their
 * own.
 */
package com.next.space.kmmui.base

import com.zenrorel.application.applicationContext
import dev.icerock.moko.resources.AssetResource

fun AssetResource.readAsText(): String {
    return readText(applicationContext)
}
