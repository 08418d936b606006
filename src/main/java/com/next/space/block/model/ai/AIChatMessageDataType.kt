/*
 * Gives the values of AIChatMessageData.type; names are lowercase, so name() returns them
 * lowercase.
 */
package com.next.space.block.model.ai

enum class AIChatMessageDataType {
    uuid,
    quote,
    question,
    answer
}
