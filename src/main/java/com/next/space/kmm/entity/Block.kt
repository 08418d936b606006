/*
 * A serializable data class with a required uuid and optional, mutable parent, space, title, type,
 * plan and status fields.
 */
package com.next.space.kmm.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * spaceType is stored under the serialized key planType, so data using the key spaceType will not
 * fill it.
 */
@Serializable
data class Block(
    val uuid: String,
    var parentId: String? = null,
    var spaceId: String? = null,
    var title: String? = null,
    var type: BlockType? = null,
    @SerialName("planType")
    var spaceType: SpaceType? = null,
    var status: BlockStatus? = null,
)
