package com.next.space.cflow.arch.utils

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.PersistableBundle
import com.zenrorel.application.applicationContext
import java.util.UUID

/**
 * Extra data an app copy carries besides its text (blocks, rich text...). The system clipboard
 * only holds the text and a key; the extras stay in this process, found again by that key while
 * the clip is still the one this app copied.
 */
abstract class ClipboardExtras {
    companion object {
        /**
         * The key of the in-process extras, in the clip description's extras and label.
         */
        internal const val EXTRA_KEY = "com.next.space.cflow.clipboard.extras"
        internal const val LABEL_PREFIX = "cflow-clip:"

        @Volatile
        internal var lastKey: String? = null

        @Volatile
        internal var lastExtras: ClipboardExtras? = null
    }
}

/**
 * Extras that are only kept in memory, never written to the clipboard itself.
 */
abstract class ClipboardMemoryExtras : ClipboardExtras()

fun getClipboardManager(): ClipboardManager =
    applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

/**
 * Puts [text] on the system clipboard, marked as this app's copy, and keeps these extras for a
 * paste inside the app.
 */
fun ClipboardExtras.saveWithText(text: String?) {
    val key = UUID.randomUUID().toString()
    val clip = ClipData.newPlainText(ClipboardExtras.LABEL_PREFIX + key, text.orEmpty())
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        clip.description.extras = PersistableBundle().apply {
            putString(ClipboardExtras.EXTRA_KEY, key)
        }
    }
    ClipboardExtras.lastKey = key
    ClipboardExtras.lastExtras = this
    getClipboardManager().setPrimaryClip(clip)
}

/**
 * The extras kept for this clip, when it is the latest copy made by this app; null for clips of
 * other apps or older copies.
 */
fun ClipboardExtras.Companion.fromClipData(clipData: ClipData): ClipboardExtras? {
    val key = clipKey(clipData.description) ?: return null
    return if (key == lastKey) lastExtras else null
}

internal fun clipKey(description: ClipDescription?): String? {
    if (description == null) return null
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        description.extras?.getString(ClipboardExtras.EXTRA_KEY)?.let { return it }
    }
    val label = description.label?.toString() ?: return null
    return if (label.startsWith(ClipboardExtras.LABEL_PREFIX)) label.removePrefix(ClipboardExtras.LABEL_PREFIX) else null
}
