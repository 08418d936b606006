/*
 * Wraps an ordered list of field-name and value updates; isEmpty reports when there are none.
 */
package com.next.space.block.model.subitem

import kotlin.Pair

data class SubitemViewCleanupPlan(
    val updates: List<Pair<String, Any?>>
) {
    val isEmpty: Boolean
        get() = updates.isEmpty()
}
