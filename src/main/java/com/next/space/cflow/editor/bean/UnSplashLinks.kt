/*
 * Wraps a single download_location string, which may be null when absent.
 */
package com.next.space.cflow.editor.bean

data class UnSplashLinks(
    val download_location:String?
)
