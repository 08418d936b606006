package com.zenrorel.arch.http.cache

import okhttp3.Request
import okio.Buffer
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException

/**
 * The disk store of cached answers: one file per request (method, URL and body), holding the time
 * it was written, the content type and the raw body.
 */
class RxHttpCache(private val directory: File) {

    class Entry(val time: Long, val contentType: String?, val body: ByteArray)

    fun get(request: Request): Entry? {
        val file = fileOf(request)
        if (!file.exists()) {
            return null
        }
        return try {
            DataInputStream(file.inputStream().buffered()).use { input ->
                val time = input.readLong()
                val contentType = input.readUTF().ifEmpty { null }
                val size = input.readInt()
                val body = ByteArray(size)
                input.readFully(body)
                Entry(time, contentType, body)
            }
        } catch (e: IOException) {
            file.delete()
            null
        }
    }

    fun put(request: Request, contentType: String?, body: ByteArray) {
        val file = fileOf(request)
        try {
            directory.mkdirs()
            val temp = File(directory, file.name + ".tmp")
            DataOutputStream(temp.outputStream().buffered()).use { output ->
                output.writeLong(System.currentTimeMillis())
                output.writeUTF(contentType ?: "")
                output.writeInt(body.size)
                output.write(body)
            }
            if (!temp.renameTo(file)) {
                temp.delete()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun remove(request: Request) {
        fileOf(request).delete()
    }

    private fun fileOf(request: Request): File {
        return File(directory, key(request))
    }

    companion object {
        /**
         * Requests with the same method, URL and body share one entry; headers do not count.
         */
        @JvmStatic
        fun key(request: Request): String {
            val buffer = Buffer()
            buffer.writeUtf8(request.method).writeUtf8(" ").writeUtf8(request.url.toString())
            request.body?.let {
                try {
                    it.writeTo(buffer)
                } catch (e: IOException) {
                    // An unreadable body only weakens the key.
                }
            }
            return buffer.readByteString().md5().hex()
        }

        /**
         * Name of the request header that carries how long (ms) a cached answer stays fresh.
         */
        const val HEADER_CACHE_TIME = "cache"
    }
}
