package com.next.space.cflow.message.model

import com.next.space.block.model.UserDTO
import com.next.space.block.model.push.Action

/**
 * A notice written from a template; "{{authorId}}" in template stands for the author's name.
 * action is what a tap does.
 */
class Template(
    author: UserDTO?,
    var template: String?,
    var action: Action?,
) : MessageEditVO(author)
