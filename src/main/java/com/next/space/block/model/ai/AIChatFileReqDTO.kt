/*
 * Carries an ossName with a block id and property id; all default to null.
 */
package com.next.space.block.model.ai

import java.io.Serializable

data class AIChatFileReqDTO(
    var ossName: String? = null,
    var blockId: String? = null,
    var propertyId: String? = null,
) : Serializable
