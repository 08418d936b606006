/*
 * Holds a uuid with optional after and before ids, both null by default.
 */
package com.next.space.block.request.args

data class SubNodes(
    val uuid: String,
    val after: String? = null,
    val before: String? = null
)
