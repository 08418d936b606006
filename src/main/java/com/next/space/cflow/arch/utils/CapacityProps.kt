@file:JvmName("CapacityProps")

package com.next.space.cflow.arch.utils

import com.next.space.block.model.space.WorkspaceCapacity

/**
 * Bytes still free in a space, for callers that import it from here; the same value as the
 * model's own remainingCapacity.
 */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
val WorkspaceCapacity.remainingCapacity: Long
    get() = this.remainingCapacity
