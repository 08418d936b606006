/*
 * Lists of size and industry choices; either list may be null.
 */
package com.next.space.cflow.user.provider.model

data class TeamCreateOptions(
    val sizeOptions: List<SelectionOption>?,
    val industryOptions: List<SelectionOption>?
)
