package com.next.space.cflow.message.model

import com.next.space.block.model.push.Action

/**
 * A general notice from the service: its text, icon url, and what a tap does (open jumpUrl, or
 * else perform action).
 */
class Universal(
    var content: String?,
    var jumpUrl: String?,
    var icon: String?,
    var action: Action?,
) : MessageEditVO()
