package com.next.space.cflow.message.model

import com.next.space.block.model.UserDTO

/**
 * A limited-time offer: content is the text shown, jumpUrl the page that opens on a tap.
 */
class LimitTimeActivity(
    author: UserDTO?,
) : MessageEditVO(author) {
    var content: String? = null
    var jumpUrl: String? = null
}
