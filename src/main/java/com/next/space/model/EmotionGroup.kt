/*
 * A named group of emotions whose short name is read from the JSON key short_name.
 */
package com.next.space.model

import com.google.gson.annotations.SerializedName

data class EmotionGroup(
    val name: String,
    @SerializedName("short_name")
    val shortName: String?,
    val data: List<Emotion>
)
