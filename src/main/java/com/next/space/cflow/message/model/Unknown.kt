package com.next.space.cflow.message.model

import com.next.space.block.model.UserDTO

/**
 * An edit of a type this version cannot show; the list asks the user to update the app.
 */
class Unknown(
    author: UserDTO?,
) : MessageEditVO(author)
