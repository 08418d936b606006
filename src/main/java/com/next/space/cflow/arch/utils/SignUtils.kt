/*
 * Produces a Base64 HMAC-SHA256 signature from a secret and a timestamp.
 */
package com.next.space.cflow.arch.utils

import android.util.Base64

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object SignUtils {

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun genSign(secret: String, timestamp: Int): String {
        // After trimIndent the text is the timestamp, a newline, then the secret.
        val stringToSign = """
            $timestamp
            $secret
            """.trimIndent()

        val sha256Hmac = Mac.getInstance("HmacSHA256")
        // That text is the HMAC key, and the message signed is empty; the output is Base64 without
        // line breaks.
        sha256Hmac.init(SecretKeySpec(stringToSign.toByteArray(), "HmacSHA256"))
        val signData = sha256Hmac.doFinal(byteArrayOf())

        return Base64.encode(signData, Base64.NO_WRAP).decodeToString()
    }
}
