/*
 * An id and name pair for a choice; both may be null.
 */
package com.next.space.cflow.user.provider.model

data class SelectionOption(
    val id: String?,
    val name: String?
)
