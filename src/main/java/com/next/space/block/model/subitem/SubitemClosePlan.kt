/*
 * Lists property ids; client record value operations are off unless requested.
 */
package com.next.space.block.model.subitem

data class SubitemClosePlan(
    val propertyIds: Set<String>,
    val emitClientRecordValueOperations: Boolean = false,
)
