package com.next.space.cflow.message.model

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO

/**
 * author updated subscriptionBlock, a page the user subscribes to.
 */
class PageSubscribe(
    author: UserDTO?,
    val subscriptionBlock: BlockDTO?,
) : MessageEditVO(author)
