/*
 * Gson maps the JSON keys content and reasoning_content onto these two nullable strings.
 */
package com.next.space.cflow.editor.bean

import com.google.gson.annotations.SerializedName

class AICompletionsContent(
    @SerializedName("content")
    val content: String?,
    @SerializedName("reasoning_content")
    val reasoningContent: String?
)
