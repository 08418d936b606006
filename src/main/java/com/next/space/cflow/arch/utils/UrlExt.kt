/*
 * Extracts the first web URL found in a nullable string, matched with Android's WEB_URL pattern,
 * and names common URI schemes as constants.
 */
package com.next.space.cflow.arch.utils

import android.net.Uri
import androidx.core.util.PatternsCompat

val URL_REGEX: Regex = PatternsCompat.WEB_URL.toRegex()

fun String?.findUrl(fixProtocol: Boolean = true): String? {
    return if (this == null) null else {
        val matchResult = URL_REGEX.find(this)
        matchResult?.value?.let { url ->
            if (fixProtocol) {
                val uri = Uri.parse(url)
                if (uri.scheme == null) {
                    "http://$url"
                } else {
                    url
                }
            } else {
                url
            }
        }
    }
}

const val SCHEMA_TEL = "tel"
const val SCHEMA_HTTP = "http"
const val SCHEMA_HTTPS = "https"
const val SCHEMA_EMAIL = "mailto"
