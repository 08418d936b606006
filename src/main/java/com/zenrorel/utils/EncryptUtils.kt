package com.zenrorel.utils

import java.security.MessageDigest

/**
 * Digest helpers.
 */
object EncryptUtils {

    private val HEX_DIGITS = "0123456789ABCDEF".toCharArray()

    /**
     * The MD5 of the UTF-8 bytes of [data] as upper-case hex; "" for null or empty data.
     */
    @JvmStatic
    fun encryptMD5ToString(data: String?): String {
        if (data.isNullOrEmpty()) return ""
        return encryptMD5ToString(data.toByteArray(Charsets.UTF_8))
    }

    @JvmStatic
    fun encryptMD5ToString(data: ByteArray?): String {
        if (data == null || data.isEmpty()) return ""
        return bytes2HexString(MessageDigest.getInstance("MD5").digest(data))
    }

    private fun bytes2HexString(bytes: ByteArray): String {
        val chars = CharArray(bytes.size * 2)
        var j = 0
        for (b in bytes) {
            val v = b.toInt() and 0xFF
            chars[j++] = HEX_DIGITS[v ushr 4]
            chars[j++] = HEX_DIGITS[v and 0x0F]
        }
        return String(chars)
    }
}
