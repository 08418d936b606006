/*
 * Calls release and prints any Throwable instead of passing it on.
 */
@file:JvmName("MediaMetadataRetrieverExtKt")

package com.next.space.cflow.arch.utils

import android.media.MediaMetadataRetriever

fun MediaMetadataRetriever.releaseSafely() {
    try {
        release()
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}
