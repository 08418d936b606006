/*
 * Tests whether a possibly null Player's current media item has the given URI, compared as text or
 * as a Uri. A null player never matches.
 */
package com.next.space.media

import android.net.Uri
import android.text.TextUtils
import com.google.android.exoplayer2.Player

fun Player?.isCurrent(uri: String): Boolean {
    return this != null && TextUtils.equals(this.currentMediaItem?.localConfiguration?.uri.toString(), uri)
}

fun Player?.isCurrent(uri: Uri): Boolean {
  return this != null && this.currentMediaItem?.localConfiguration?.uri == uri
}
