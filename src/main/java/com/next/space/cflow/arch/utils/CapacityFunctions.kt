@file:JvmName("CapacityFunctions")

package com.next.space.cflow.arch.utils

import com.next.space.block.model.space.WorkspaceCapacity

/**
 * The largest single file that may be uploaded: inside a collection view (table) its own limit
 * (the space's single-file limit when the server sent none), otherwise the space's single-file
 * limit. With no limit sent at all it is 0, as the other limit texts show it.
 */
fun maxFileSize(capacity: WorkspaceCapacity, inTable: Boolean): Long =
    (if (inTable) capacity.collectionViewSingleFileMaxSize ?: capacity.singleFileMaxSize
    else capacity.singleFileMaxSize) ?: 0L
