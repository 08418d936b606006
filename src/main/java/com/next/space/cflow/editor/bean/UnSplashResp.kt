/*
 * Carries a non-null, mutable list of UnSplashEntity results, so callers can add or remove items.
 */
package com.next.space.cflow.editor.bean

data class UnSplashResp(
    val results:MutableList<UnSplashEntity>
)
