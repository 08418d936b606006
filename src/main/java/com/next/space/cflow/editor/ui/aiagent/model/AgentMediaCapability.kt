/*
 * Decodes an optional JSON object into the media models and features on offer, narrowing every
 * list and default to a fixed set of accepted values. A null object yields false flags, empty
 * model lists and "wan" as both defaults.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONObject

data class AgentMediaCapability(
    val imageModels: List<String>,
    val videoModels: List<String>,
    val defaultImageModel: String,
    val ttsEnabled: Boolean,
    val videoEnabled: Boolean,
    val backgroundContinuation: Boolean,
    val defaultVideoModel: String = "wan",
) {
    companion object {
        fun decode(json: JSONObject?): AgentMediaCapability {
            val videoEnabled = json?.optBoolean("videoEnabled", false) == true
            val imageModels = json?.array("imageModels")
                ?.let { array -> (0 until array.length()).mapNotNull { array.optString(it) } }
                .orEmpty()
                .filter { it == "gpt-image-2" }
            val videoModelNames = json?.array("videoModels")
                ?.let { array -> (0 until array.length()).mapNotNull { array.optString(it) } }
                .orEmpty()
            // Only seedance-2 is offered, and only when video is enabled.
            val videoModels = if (videoEnabled && videoModelNames.contains("seedance-2")) listOf("seedance-2") else emptyList()
            return AgentMediaCapability(
                imageModels = imageModels,
                videoModels = videoModels,
                defaultImageModel = json?.str("defaultImageModel")?.takeIf { it in setOf("wan", "gemini", "qwen", "gpt-image-2") } ?: "wan",
                defaultVideoModel = json?.str("defaultVideoModel")?.takeIf { it in setOf("wan", "seedance-2") } ?: "wan",
                ttsEnabled = json?.optBoolean("ttsEnabled", false) == true,
                videoEnabled = videoEnabled,
                backgroundContinuation = json?.optBoolean("backgroundContinuation", false) == true,
            )
        }
    }
}
