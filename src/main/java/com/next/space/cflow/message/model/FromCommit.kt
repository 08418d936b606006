package com.next.space.cflow.message.model

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO

/**
 * author submitted the form, or published the page, sharingBlock.
 */
class FromCommit(
    author: UserDTO?,
    val sharingBlock: BlockDTO?,
) : MessageEditVO(author)
