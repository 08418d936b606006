/*
 * Immutable pair of a SHA-256 string and a size, compared by value as a data class.
 */
package com.next.space.cflow.cloud.bean

data class SearchResourceReq(
    val sha256: String,
    val size: Long,
)
