/*
 * Every API interface gets the same base URL, read from HostConfig.baseApiURL on each call.
 * apiClazz is ignored.
 */
package com.next.space.cflow.arch.http

import com.zenrorel.arch.http.url.UrlProvider

class BaseHttpUrlProvider : UrlProvider {

    override fun getBaseUrl(apiClazz: Class<*>?): String {
        return HostConfig.baseApiURL
    }
}
