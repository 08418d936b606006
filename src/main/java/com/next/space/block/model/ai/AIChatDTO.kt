/*
 * Holds one chat entry; every field defaults to null, and links holds AIChatMessageData items.
 */
package com.next.space.block.model.ai

data class AIChatDTO(
    var uuid: String? = null,
    var ai: String? = null,
    var user: String? = null,
    var quote: String? = null,
    var createdBy: String? = null,
    var createdAt: Long? = null,
    var links: List<AIChatMessageData>? = null,
)
