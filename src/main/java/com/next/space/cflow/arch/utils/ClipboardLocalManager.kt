package com.next.space.cflow.arch.utils

import android.content.ClipboardManager
import android.os.Build

/**
 * Reads the system clipboard for pasting, and tells copies made by this app from copies made in
 * other apps.
 */
object ClipboardLocalManager {

    /**
     * The clip time of the last copy from another app handed out by [consumeNewCopyFromOtherApps].
     */
    @Volatile
    private var lastConsumedTimestamp: Long? = null

    @Volatile
    private var lastConsumedText: String? = null

    fun getClipboardManager(): ClipboardManager = com.next.space.cflow.arch.utils.getClipboardManager()

    /**
     * The text of the current clip (the first item, coerced to text); null when the clipboard is
     * empty.
     */
    fun getClipText(): CharSequence? {
        return try {
            val clip = getClipboardManager().primaryClip ?: return null
            if (clip.itemCount <= 0) return null
            clip.getItemAt(0).coerceToText(com.zenrorel.application.applicationContext)
        } catch (e: SecurityException) {
            // Reading the clipboard in the background is refused on newer systems.
            null
        }
    }

    /**
     * True when the current clip was copied by this app, false when by another app, null when
     * the clipboard is empty or cannot be read.
     */
    fun getFromSelf(): Boolean? {
        return try {
            val description = getClipboardManager().primaryClipDescription ?: return null
            clipKey(description) != null
        } catch (e: SecurityException) {
            null
        }
    }

    /**
     * When the current clip was made (ms since epoch); null when unknown.
     */
    fun getTimestamp(): Long? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null
        return try {
            getClipboardManager().primaryClipDescription?.timestamp?.takeIf { it > 0 }
        } catch (e: SecurityException) {
            null
        }
    }

    /**
     * The text of a clip another app made since the last call, once; null when there is none, the
     * clip is this app's own, or it was already handed out.
     */
    @Synchronized
    fun consumeNewCopyFromOtherApps(): String? {
        if (getFromSelf() != false) return null
        val text = getClipText()?.toString()
        if (text.isNullOrEmpty()) return null
        val time = getTimestamp()
        val isNew = if (time != null) time != lastConsumedTimestamp else text != lastConsumedText
        if (!isNew) return null
        lastConsumedTimestamp = time
        lastConsumedText = text
        return text
    }
}
