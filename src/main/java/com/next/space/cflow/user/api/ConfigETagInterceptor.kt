/*
 * Copies each response's eTag header into SpService under config_md5_ plus the request's
 * config-env header, or release when that header is absent.
 */
package com.next.space.cflow.user.api

import com.zenrorel.arch.service.SpService
import okhttp3.Interceptor
import okhttp3.Response

class ConfigETagInterceptor : Interceptor{
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // Storage errors are swallowed so the response is still returned unchanged. Without an
        // eTag header nothing is written.
        try {
            var eTag = response.header("eTag")
            if (eTag != null){
                val configEnv = request.header("config-env")?:"release"
                SpService.putString("config_md5_$configEnv",eTag)
            }
        }catch (e:Exception){}
        return response
    }
}
