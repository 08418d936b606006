@file:JvmName("UrlExtensionCalls")

package com.next.space.cflow.arch.commons

/**
 * This path or address on the CDN, as a property (see getCdnUrl).
 */
val String?.cdnUrl: String
    get() = getCdnUrl()

/**
 * The preview address of the file [ossName] of the block with this uuid (see getPreviewUrl).
 */
fun String.getPreviewUrl(ossName: String?): String = getPreviewUrl(this, ossName)

/**
 * The icon this icon value names (see getByteDanceIcon).
 */
fun String?.getByteDanceIcon(): Any? = getByteDanceIcon(this)

/**
 * The signed address of the file [ossName] of the block with this uuid (see getAuthenticationUrl).
 */
fun String.getAuthenticationUrl(ossName: String?): String = getAuthenticationUrl(this, ossName)
