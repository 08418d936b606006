/*
 * Adds common headers to each outgoing request and picks up refreshed tokens from responses.
 * intercept sets User-Agent (computed once and cached in the companion), Request-Time in epoch
 * milliseconds, the app's per-host headers and X-Channel. For shared-doc URLs it also adds a
 * stored share password. After the call, a non-blank x-set-token response header overwrites the
 * stored authorization.
 */
package com.next.space.cflow.arch.http

import android.os.Build
import android.text.TextUtils
import android.webkit.WebSettings
import com.next.space.cflow.arch.app.BaseApp
import com.next.space.cflow.arch.utils.UserSpService
import com.tencent.vasdolly.helper.ChannelReaderUtil
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class BaseHttpHeaderInterceptor : Interceptor {
    val passwordRegex = Regex("[a-zA-Z0-9]+")

    /**
     * Read once per interceptor instance, and an empty channel falls back to "huawei".
     */
    val channel by lazy {
        ChannelReaderUtil.getChannel(applicationContext).ifEmpty { "huawei" }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val application = XXF.application as? BaseApp
        val request: Request = chain.request()
        val builder: Request.Builder = request.newBuilder()
        // Removing first leaves exactly one User-Agent header.
        builder.removeHeader("User-Agent").addHeader("User-Agent", userAgent)
        builder.addHeader("Request-Time", (System.currentTimeMillis().toString() + ""))
        application?.getHttpHeader(request.url.host)?.forEach {
            builder.addHeader(it.key, it.value)
        }
        builder.addHeader("X-Channel", channel)
        val pathSegments = request.url.pathSegments
        val segments1 = pathSegments.getOrNull(1)
        val segments2 = pathSegments.getOrNull(2)
        // The password lookup applies only to paths with exactly three segments whose second is
        // "docs". For /x/docs/abc, the page id "abc" is looked up. The password must consist only
        // of ASCII letters and digits, or the header is omitted.
        if (segments1 == "docs" && pathSegments.size == 3) {
            var pwd = segments2?.let { passwordUser?.get(segments2) }
            if (pwd != null && passwordRegex.matches(pwd)) {
                builder.addHeader("Share-Password", pwd)
            }
        }
        val response = chain.proceed(builder.build())
        val authorization = response.header("x-set-token")
        // Blank or whitespace-only tokens are ignored, so they never clear the stored login.
        if (!TextUtils.isEmpty(authorization) && !TextUtils.isEmpty(authorization?.trim())) {
            UserSpService.authorization = authorization ?: ""
        }
        return response
    }

    companion object {
        /**
         * A random id created once per process, on first access.
         */
        val DEVICEID by lazy { "Android_" + UUID.randomUUID() }
        private var passwordUser: MutableMap<String, String>? = ConcurrentHashMap()
        /**
         * An empty value triggers computation on read, so assigning "" forces a recompute on the
         * next read.
         */
        var userAgent: String = ""
            get() {
                if (field.isEmpty()) {
                    field = getSystemUA()
                }
                return field
            }

        fun putPassword(pageId: String, password: String) {
            if (passwordUser == null) {
                passwordUser = mutableMapOf()
            }
            passwordUser!![pageId] = password
        }

        val authorization: String
            get() {
                return UserSpService.authorization
            }

        private fun getSystemUA(): String {
            var userAgent: String
            userAgent = try {
                WebSettings.getDefaultUserAgent(applicationContext)
            } catch (e: Exception) {
                val property: String = System.getProperty("http.agent")
                if (property.isEmpty()) {
                    "Android/" + "2.8.6" + "/" + Build.BRAND + Build.MODEL + "/" + Build.VERSION.RELEASE
                } else {
                    property
                }
            }
            // 非可打印 ASCII 字符转义为 \uXXXX，避免请求头非法
            val sb = StringBuilder()
            var i = 0
            val length: Int = userAgent.length
            while (i < length) {
                val c = userAgent[i]
                if (c.code > 31 && c.code < 127) {
                    sb.append(c)
                } else {
                    sb.append(String.format("\\u%04x", c.code))
                }
                i++
            }
            userAgent = sb.toString()
            return userAgent
        }
    }
}
