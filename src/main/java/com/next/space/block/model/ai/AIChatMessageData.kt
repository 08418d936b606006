/*
 * Pairs content with its type and an optional page number; all fields are nullable.
 */
package com.next.space.block.model.ai

data class AIChatMessageData(
    var type: AIChatMessageDataType? = null,
    var content: String? = null,
    var pageNumber: Int? = null,
)
