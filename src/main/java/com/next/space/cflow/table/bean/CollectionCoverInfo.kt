/*
 * Holds a collection cover's kind, optional URL, property id and an untyped payload.
 */
package com.next.space.cflow.table.bean

data class CollectionCoverInfo(
    val type: Type,
    val url: String?,
    val propertyId: String? = null,
    val obj: Any? = null,
) {
    enum class Type {
        IMAGE,
        Video,
        FILE_PREVIEW,
    }
}
