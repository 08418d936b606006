/*
 * Downloads an HTTPS file into a given directory for preview and returns the saved File. download
 * streams the body to a file named by AgentPreviewPolicy.safeName and caps its size by extension.
 * AgentPreviewPolicy.pdfName then picks a final name from the copy result, and the file is renamed
 * if that name differs. Any failure after the HTTPS check, including cancellation, deletes the
 * whole directory.
 */
package com.next.space.cflow.editor.ui.aiagent.api

import com.next.space.cflow.editor.ui.aiagent.model.AgentPreviewPolicy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlin.io.deleteRecursively

object AgentPreviewFiles {
    /**
     * Seconds: 20 to connect, 60 per read, 90 per call.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .callTimeout(90, TimeUnit.SECONDS)
        .followSslRedirects(false)
        .build()

    suspend fun download(remote: String, name: String, directory: File): File =
        withContext(Dispatchers.IO) {
            val context = coroutineContext
            val request = Request.Builder().url(remote).get().build()
            // Checked before the try, so a non-HTTPS URL throws IllegalArgumentException without
            // creating or deleting anything.
            require(request.url.scheme == "https")
            directory.mkdirs()
            val initial = File(directory, AgentPreviewPolicy.safeName(name))
            try {
                client.newCall(request).execute().use { response ->
                    check(response.isSuccessful)
                    val body = checkNotNull(response.body)
                    val bytes = body.byteStream().use { input ->
                        FileOutputStream(initial).use { output ->
                            // Text previews get a smaller size cap than other files.
                            val extension = name.substringAfterLast('.', "").lowercase()
                            // Example: "Notes.MD" gives "md" and a 5 MiB cap (5,242,880 bytes);
                            // "data" has no dot, gives "" and gets the 50 MiB cap (52,428,800
                            // bytes).
                            val maximum = if (extension in setOf(
                                    "md",
                                    "markdown",
                                    "txt",
                                    "csv",
                                    "html",
                                    "htm"
                                )
                            ) 5L * 1024 * 1024 else 50L * 1024 * 1024
                            AgentPreviewPolicy.copy(
                                input,
                                output,
                                body.contentLength(),
                                maximum
                            ) {
                                context.ensureActive()
                            }
                        }
                    }
                    context.ensureActive()
                    val renamed = AgentPreviewPolicy.pdfName(initial, bytes)
                    // A failed rename throws IllegalStateException, and the catch then deletes the
                    // directory.
                    check(renamed == initial || initial.renameTo(renamed))
                    renamed
                }
            } catch (error: Throwable) {
                // Removes the directory and everything in it, not only this file, then rethrows.
                directory.deleteRecursively()
                throw error
            }
        }
}
