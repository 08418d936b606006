/*
 * Wraps a nullable list of page strings, which defaults to null.
 */
package com.next.space.cflow.block.model

data class SharedPagesIgnoreRecords(
    val pages: List<String>? = null,
)
