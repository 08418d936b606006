package com.next.space.cflow.user.model

/**
 * Body of DELETE spaces/{space}/members: the member to remove (the login user when leaving).
 */
data class WorkspaceMemberDeleteReq(
    val userId: String
)
