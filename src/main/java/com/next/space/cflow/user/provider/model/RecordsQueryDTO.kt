/*
 * Response holding users keyed by string; the map itself may be null.
 */
package com.next.space.cflow.user.provider.model

import com.next.space.block.model.UserDTO

data class RecordsQueryDTO(
    val users: Map<String, UserDTO>?
)
