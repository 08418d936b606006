/*
 * Builds a GET URL that reports a conversion event for a device OAID to a tracking endpoint
 * without sending anything. getUrl fills an UploadInfo with the OAID, user agent, current time,
 * and the type and key pair from ConvType. genInfo then turns those fields into a signed query. It
 * XOR-encodes that query, Base64-encodes it and carries it in the info parameter.
 */
package com.next.space.cflow.arch.utils

import android.util.Base64
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import java.io.UnsupportedEncodingException
import java.math.BigInteger
import java.net.URLEncoder
import java.security.MessageDigest

object XiaomiUtils {

    private const val HOST = "http://trail.e.mi.com"

    private val PATH = "/global/log"

    private const val appId: Long = 0L

    private const val customerId: Int = 0

    @Throws(UnsupportedEncodingException::class)
    fun getUrl(oaid: String, convType: ConvType): String? {
        val clientIp = "127.0.0.1"
        val ua = BaseHttpHeaderInterceptor.userAgent
        // Milliseconds since the epoch; genInfo adds conv_time only when this is positive.
        val conv_time = System.currentTimeMillis()
        val signKey = convType.signKey
        val encryptKey = convType.encryptKey
        val info = UploadInfo().apply {
            this.oaid = oaid.replace("-", "")
            this.ua = ua
            this.clientIp = clientIp
            this.convTime = conv_time
            this.convType = convType.value
            this.appId = XiaomiUtils.appId
            this.customerId = XiaomiUtils.customerId
            this.signKey = signKey
            this.encryptKey = encryptKey
        }.genInfo()

        return info.finalUrl
    }

    /**
     * Mutable holder: set the inputs, call genInfo, then read finalUrl, while the private fields
     * keep each intermediate stage.
     */
    class UploadInfo {
        var imei: String? = null
        var oaid: String? = null

        /**
         * customerId, appId and convType go only into the outer URL, not into the signed query.
         */
        var customerId: Int = 0
        var appId: Long = 0

        var convTime: Long = 0

        var convType: String? = null

        /**
         * getUrl never sets adId, so ad_id is left out of its query.
         */
        var adId: Long = 0

        var clientIp: String? = null
        var ua: String? = null

        var signKey: String? = null
        var encryptKey: String? = null

        private var queryString: String? = null
        private var property: String? = null
        private var signature: String? = null
        private var baseData: String? = null
        private var finalInfo: String? = null
        var finalUrl: String? = null

        @Throws(UnsupportedEncodingException::class)
        fun genInfo(): UploadInfo {
            // Append order fixes the parameter order imei, oaid, conv_time, client_ip, ua, ad_id,
            // and blank or non-positive values are skipped, which also keeps them out of the
            // signature.
            val params = mutableListOf<String>()
            if (!imei.isNullOrBlank()) {
                params.add("imei=" + URLEncoder.encode(imei, "UTF-8"))
            }
            if (!oaid.isNullOrBlank()) {
                params.add("oaid=" + URLEncoder.encode(oaid, "UTF-8"))
            }
            if (convTime > 0) {
                params.add("conv_time=" + URLEncoder.encode(convTime.toString(), "UTF-8"))
            }
            if (!clientIp.isNullOrBlank()) {
                params.add("client_ip=" + URLEncoder.encode(clientIp, "UTF-8"))
            }
            if (!ua.isNullOrBlank()) {
                params.add("ua=" + URLEncoder.encode(ua, "UTF-8"))
            }
            if (adId > 0) {
                params.add("ad_id=" + URLEncoder.encode(adId.toString(), "UTF-8"))
            }

            queryString = params.joinToString("&")

            try {
                // The query is URL-encoded again before hashing, so "oaid=ab&ua=x" is signed as
                // signKey&oaid%3Dab%26ua%3Dx.
                val encParam = URLEncoder.encode(queryString, "UTF-8")
                property = "$signKey&$encParam"
                signature = getMd5Digest(property!!)
            } catch (e: Exception) {
            }

            // The signature is appended to the unencoded query, not to the encoded form that was
            // hashed.
            baseData = "$queryString&sign=$signature"

            // Null when baseData or encryptKey is blank.
            finalInfo = encrypt(baseData, encryptKey)

            // Each outer value is URL-encoded, so the +, / and = of the Base64 info become %2B,
            // %2F and %3D.
            finalUrl = HOST + PATH +
                    "?appId=" + URLEncoder.encode(appId.toString(), "UTF-8") +
                    "&info=" + URLEncoder.encode(finalInfo, "UTF-8") +
                    "&conv_type=" + URLEncoder.encode(convType, "UTF-8") +
                    "&customer_id=" + URLEncoder.encode(customerId.toString(), "UTF-8")

            return this
        }


        // XOR each char with the repeating key, then Base64 without line wraps
        private fun encrypt(info: String?, key: String?): String? {
            try {
                if (info.isNullOrBlank() || key.isNullOrBlank()) return null

                val infoChars = info.toCharArray()
                val keyChars = key.toCharArray()
                val arr = ByteArray(infoChars.size)

                for (i in infoChars.indices) {
                    // The key repeats, so with a 3-char key, info index 3 uses key index 0.
                    val kCh = keyChars[i % keyChars.size]
                    // Only the low 8 bits survive, so chars above U+00FF lose their high byte.
                    val x = (infoChars[i].code xor kCh.code) and 0xFF
                    arr[i] = x.toByte()
                }

                // NO_WRAP keeps the output free of newlines, so it forms one parameter value.
                val base64Bytes = Base64.encode(arr, Base64.NO_WRAP)
                return String(base64Bytes, Charsets.UTF_8)
            } catch (e: Exception) {
                return null
            }
        }

        private fun getMd5Digest(pInput: String): String {
            try {
                val md = MessageDigest.getInstance("MD5")
                val inputBytes = pInput.toByteArray(charset("UTF-8"))
                md.update(inputBytes)
                val hashBytes = md.digest()
                // Signum 1 makes the digest a non-negative number.
                val bigInt = BigInteger(1, hashBytes)
                // Zero-padding to 32 hex digits keeps leading zero bytes that BigInteger would
                // drop, so a digest starting with byte 0x0A prints as "0a…".
                return String.format("%1$032x", bigInt)
            } catch (e: Exception) {
                return ""
            }
        }

    }
}
