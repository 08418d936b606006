package com.next.space.cflow.arch.utils

import android.util.Base64

/**
 * Encoding of device ids sent to the OPPO ad platform. OPPO issues each advertiser an encryption
 * key; this build has none, so ids are sent Base64-encoded (no wrapping, URL-safe).
 */
object OppoUtils {
    fun encode(data: ByteArray): String {
        return Base64.encodeToString(data, Base64.NO_WRAP or Base64.URL_SAFE)
    }
}
