/*
 * Block states serialize as the string codes in each SerialName, such as "-1", not as their
 * constant names.
 */
package com.next.space.kmm.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BlockStatus {
    @SerialName("1")
    NORMAL,

    @SerialName("-1")
    DELETED,

    @SerialName("-2")
    DELETED_THOROUGH
}
