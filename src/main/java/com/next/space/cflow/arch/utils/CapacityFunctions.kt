@file:JvmName("CapacityFunctions")

package com.next.space.cflow.arch.utils

import com.next.space.block.model.space.WorkspaceCapacity

/**
 * Bytes still free in a space (0 when full).
 */
fun getRemainingCapacity(capacity: WorkspaceCapacity): Long = capacity.remainingCapacity
