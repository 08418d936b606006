package com.next.space.cflow.user.model

/**
 * Body of PUT spaces/{space}/members: the guest to make a member of the space.
 */
class AddGuestToMemberReqDTO {
    var userId: String? = null
}
