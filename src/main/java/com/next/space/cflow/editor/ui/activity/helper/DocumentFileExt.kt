package com.next.space.cflow.editor.ui.activity.helper

import android.webkit.MimeTypeMap
import androidx.documentfile.provider.DocumentFile
import com.zenrorel.utils.FileUtils

/**
 * The file's extension without the dot, taken from its display name; a name without one falls
 * back to the extension of its MIME type, and "" when neither is known.
 */
fun DocumentFile.getExtension(): String {
    val fromName = FileUtils.getFileExtension(name)
    if (fromName.isNotEmpty()) return fromName
    return type?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }.orEmpty()
}
