/*
 * Configures the HTTP response cache: a per-user directory under the app cache dir, and rules for
 * what may be stored. The Response overload rejects bodies over 1 MiB, then defers to the body
 * overload, which caches successful BaseResultDto results and any other object that is not a raw
 * ResponseBody.
 */
package com.next.space.cflow.arch.http

import com.next.space.cflow.arch.http.model.BaseResultDto
import com.zenrorel.arch.XXF
import com.zenrorel.arch.http.cache.HttpCacheConfigProvider
import com.zenrorel.utils.FileUtils
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.File

class BaseRxHttpCacheConfigProvider : HttpCacheConfigProvider {

    companion object {
        private const val version = "v33"
    }

    override fun getDirectory(): String {
        val userId = XXF.userInfoProvider!!.userId
        val file = File(
            XXF.application.cacheDir,
            String.format("rxHttpCache_%s_%s_%s", userId, getLang(), version),
        )
        FileUtils.createOrExistsDir(file)
        return file.absolutePath
    }

    override fun isCache(body: Any?): Boolean {
        return if (body is BaseResultDto<*>) {
            body.isSuccess
        } else {
            body !is ResponseBody
        }
    }

    override fun isCache(response: Response<*>?): Boolean {
        try {
            // contentLength is -1 when the length is unknown or there is no body, so such
            // responses pass this check; the limit is 1024 × 1024 = 1,048,576 bytes.
            if ((response?.raw()?.body?.contentLength() ?: -1) > (1024 * 1024)) {
                return false
            }

            val responseBody = response?.body()
            return isCache(responseBody)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Reached only after an exception, and caching is still allowed then.
        return true
    }

    private fun getLang(): String = "en"

}
