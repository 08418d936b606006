package com.next.space.block.model

import java.io.Serializable

/**
 * 引用块指向的对象
 */
data class ReferenceObject(
    /**
     * 被引用块的 id
     */
    var uuid: String? = null,
) : Serializable
