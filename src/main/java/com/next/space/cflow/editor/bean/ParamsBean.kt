/*
 * Pairs a fixed language with an optional collection flag, null when not passed.
 */
package com.next.space.cflow.editor.bean

class ParamsBean(
    val language: String,
    //是否收藏
    var isCollection: Boolean? = null
)
