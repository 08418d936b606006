/*
 * Stateless helpers for previewing files: they cap sizes, decode text, classify names by extension
 * or header bytes, clean file names, copy streams under a byte limit and normalise page ids. The
 * first bytes that copy returns fit the signature argument of pdfName. Size and emptiness failures
 * come from require, so callers get IllegalArgumentException with "preview_too_large" or
 * "preview_empty".
 */
package com.next.space.cflow.editor.ui.aiagent.model

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

object AgentPreviewPolicy {
    /**
     * 50 MiB, 52,428,800 bytes, the default ceiling for copy.
     */
    const val MAX_BYTES = 50L * 1_024L * 1_024L
    private val media = setOf("mp4", "mov", "m4v", "mp3", "m4a", "wav", "aac", "caf")

    fun text(bytes: ByteArray): String {
        // Text decoding has its own 5 MiB limit, well below MAX_BYTES.
        require(bytes.size <= 5 * 1_024 * 1_024) { "preview_too_large" }
        // Pick the charset from a UTF-16 byte order mark, defaulting to UTF-8.
        val charset = when {
            bytes.size >= 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xFE.toByte() -> Charsets.UTF_16LE
            bytes.size >= 2 && bytes[0] == 0xFE.toByte() && bytes[1] == 0xFF.toByte() -> Charsets.UTF_16BE
            else -> Charsets.UTF_8
        }
        // A byte order mark decodes to U+FEFF, and the explicit UTF-16 charsets keep it, so it is
        // stripped here for every branch.
        return String(bytes, charset).removePrefix("\uFEFF")
    }

    /**
     * Matching ignores case, so "Clip.MP4" counts as media, and a name with no dot yields "" and
     * never matches.
     */
    fun isMedia(name: String): Boolean = name.substringAfterLast('.', "").lowercase() in media

    fun safeName(name: String): String {
        // Directory parts before either separator and all control characters are removed; a blank
        // result, ".", or ".." falls back to artifact.bin.
        val value = name.substringAfterLast('/').substringAfterLast('\\').filterNot(Char::isISOControl)
            .takeIf { it.isNotBlank() && it != "." && it != ".." } ?: return "artifact.bin"
        if (value.length <= 80) return value
        // Keep a short alphanumeric extension when truncating long names.
        val suffix = value.substringAfterLast('.', "").let { if (it.matches(Regex("[A-Za-z0-9]{1,12}"))) ".$it" else "" }
        // A 100-character name ending ".jpeg" keeps its first 75 characters plus ".jpeg", giving
        // 80; without a valid extension it is cut at 80.
        return value.take(80 - suffix.length) + suffix
    }

    /**
     * Returns a new File path and renames nothing on disk; "report.txt" with a "%PDF-" signature
     * becomes "report.pdf", and a signature shorter than 5 bytes never matches.
     */
    fun pdfName(file: File, signature: ByteArray): File =
        if (signature.take(5).toByteArray().contentEquals("%PDF-".toByteArray()) &&
            file.extension.lowercase() != "pdf"
        ) File(file.parentFile, "${file.nameWithoutExtension}.pdf") else file

    /** Copies [input] to [output] within [maximum] bytes and returns the first 8 bytes read. */
    @Throws(IOException::class)
    fun copy(
        input: InputStream,
        output: OutputStream,
        declaredLength: Long,
        maximum: Long = MAX_BYTES,
        checkActive: () -> Unit = {},
    ): ByteArray {
        // This is only an early check; the running total is checked again because the stream may
        // deliver more bytes than declared.
        require(declaredLength <= maximum) { "preview_too_large" }
        val buffer = ByteArray(64 * 1_024)
        var total = 0L
        val signature = ArrayList<Byte>(8)
        while (true) {
            // Runs before every read, so a caller can stop the copy by throwing.
            checkActive()
            val read = input.read(buffer)
            if (read < 0) break
            total += read
            // The check runs before the write, so the overflowing chunk is not written, though
            // earlier chunks already are.
            require(total <= maximum) { "preview_too_large" }
            // Takes bytes from the front of each chunk until 8 are held: reads of 3 and then 10
            // bytes contribute 3 and 5.
            val needed = (8 - signature.size).coerceAtMost(read)
            repeat(needed) { signature += buffer[it] }
            output.write(buffer, 0, read)
        }
        // An empty stream fails only after the loop, having written nothing.
        require(total > 0L) { "preview_empty" }
        return signature.toByteArray()
    }

    fun nativePageId(value: String): String? {
        // A bare 32-hex id gets dashes inserted: "0123456789ABCDEF0123456789ABCDEF" becomes
        // "01234567-89AB-CDEF-0123-456789ABCDEF".
        val fixed = value.removePrefix("nxpage://").let {
            if (it.matches(Regex("[a-fA-F0-9]{32}"))) {
                "${it.take(8)}-${it.substring(8, 12)}-${it.substring(12, 16)}-${it.substring(16, 20)}-${it.substring(20)}"
            } else it
        }
        return if (fixed.matches(Regex("[a-fA-F0-9]{8}(?:-[a-fA-F0-9]{4}){3}-[a-fA-F0-9]{12}"))) {
            // The UUID round trip returns the lowercase canonical form, and anything that fails
            // the pattern or parsing returns null.
            runCatching { UUID.fromString(fixed).toString() }.getOrNull()
        } else null
    }

    /**
     * Only the exact string about:blank passes, so null and every other URL return false.
     */
    fun allowsHtmlNavigation(url: String?): Boolean = url == "about:blank"
}
