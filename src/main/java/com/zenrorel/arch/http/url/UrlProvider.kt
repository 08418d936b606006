package com.zenrorel.arch.http.url

/**
 * Gives the base URL of an API interface.
 */
interface UrlProvider {
    fun getBaseUrl(apiClazz: Class<*>?): String
}
