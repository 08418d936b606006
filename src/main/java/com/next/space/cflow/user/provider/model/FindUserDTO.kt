/*
 * Carries one user result, which may be null, so callers must check it.
 */
package com.next.space.cflow.user.provider.model

import com.next.space.block.model.UserDTO

class FindUserDTO(
    val user: UserDTO?
)
