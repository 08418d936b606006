/*
 * Wraps only a uuid, which is nullable and defaults to null.
 */
package com.next.space.block.model.ai

import java.io.Serializable

data class AIChatListDeleteReqDTO(
    var uuid: String? = null,
) : Serializable
