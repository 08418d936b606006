package com.next.space.cflow.user.model

/**
 * Body of DELETE spaces/{space}/guests: the guest to remove from the space.
 */
class DeleteGuestReqDTO {
    var userId: String? = null
}
