@file:JvmName("UrlExtensionFunctions")

package com.next.space.cflow.arch.commons

/**
 * Function form of String?.getCdnUrl.
 */
fun getCdnUrl(url: String?): String = url.getCdnUrl()
