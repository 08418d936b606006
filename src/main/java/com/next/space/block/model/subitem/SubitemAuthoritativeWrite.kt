/*
 * Carries one record id, its role and the target record ids.
 */
package com.next.space.block.model.subitem

data class SubitemAuthoritativeWrite(
    val recordId: String,
    val role: SubitemRelationRole,
    val targetRecordIds: List<String>,
)
