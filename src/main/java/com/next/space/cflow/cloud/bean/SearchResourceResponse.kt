/*
 * Holds an ossName that is fixed after construction and a sha256 that can be reassigned; both may
 * be null.
 */
package com.next.space.cflow.cloud.bean

data class SearchResourceResponse(
    val ossName: String?, //查询的下面文件名
    var sha256: String?
)
