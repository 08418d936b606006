/*
 * Describes a search request that defaults to 24 results per page and the source "unsplash".
 */
package com.next.space.cflow.editor.bean

data class UnSplashReq(
    val search: String? = null,
    val perPage:Int = 24,
    val source:String = "unsplash",
)
