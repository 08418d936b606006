/*
 * Standalone extensions that match clipboard MIME types, locate an app log folder, zip files into
 * one flat archive and pick an unused name by appending a counter. They share no state and can be
 * called in any order.
 */
package com.next.space.cflow.arch.utils

import android.content.ClipDescription
import android.content.Context
import com.zenrorel.application.getApplicationContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

fun ClipDescription.hasMimeTypeValue(vararg types: String): Boolean {
    for (i in 0 until mimeTypeCount) {
        // Returns true on the first MIME type that equals one of the given strings exactly, with
        // no wildcard matching, so an empty vararg always yields false.
        if (types.contains(getMimeType(i))) {
            return true
        }
    }
    return false
}

fun Context?.getAppLogDir(): File {

    // A null receiver falls back to the application context.
    val context = this ?: getApplicationContext()

    var logDir = File(context.getExternalFilesDir(null), "AppLog")
    if (!logDir.exists()) {
        logDir.mkdirs()
    }

    return logDir
}

fun List<File>.createZipFile(zipFile:File){
    ZipOutputStream(FileOutputStream(zipFile)).use { zipOut ->
        this.forEach { file ->
            FileInputStream(file).use { fis ->
                val zipEntry = ZipEntry(file.name)
                zipOut.putNextEntry(zipEntry)
                fis.copyTo(zipOut)
            }
        }
    }
}

fun Collection<String>.findValidNameWithNumberSuffix(prefix: String, separator: String = " "): String {
    var index = 0
    var newName: String

    do {
        // Index 0 yields the bare prefix; with prefix "Page" and existing {"Page", "Page 1"} the
        // loop tries "Page", then "Page 1", and returns "Page 2".
        newName = prefix + if (index > 0) "$separator$index" else ""
        index++
    } while (this.contains(newName))

    return newName
}
