/*
 * Bundles an invitation with its space block and user, and any of the three may be null.
 */
package com.next.space.cflow.user.model

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO

data class InvitationDetail(
    val invitation: InvitationDTO?,
    val space: BlockDTO?,
    val user: UserDTO?
)
