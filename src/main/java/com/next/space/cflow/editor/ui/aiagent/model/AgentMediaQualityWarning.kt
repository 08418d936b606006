/*
 * Decodes server warnings about media duration mismatches, keeping only the known codes and
 * entries with usable durations.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONArray

data class AgentMediaQualityWarning(val code: String, val expectedSeconds: Double?, val actualSeconds: Double?) {
    companion object {
        private val allowedCodes = setOf(
            "MEDIA_DURATION_MISMATCH",
            "MEDIA_COMPOSE_DURATION_MISMATCH",
            "MEDIA_COMPOSE_SOURCE_DURATION_MISMATCH",
            "MEDIA_COMPOSE_VOICEOVER_EXTENDED",
        )

        fun decodeList(json: JSONArray?): List<AgentMediaQualityWarning> {
            if (json == null) return emptyList()
            // Only the first 10 entries are considered.
            return (0 until minOf(json.length(), 10)).mapNotNull { json.optJSONObject(it) }
                .filter { it.str("code") in allowedCodes }.filter { item ->
                    val expected = item.optDouble("expectedDurationSeconds", Double.NaN)
                    val actual = item.optDouble("actualDurationSeconds", Double.NaN)
                    // A missing duration reads as NaN and is rejected. For example, expected 8 and
                    // actual 200 is kept, while expected 130 is dropped.
                    expected.isFinite() && expected > 0.0 && expected <= 120.0 && actual.isFinite() && actual > 0.0
                }.map { item ->
                    AgentMediaQualityWarning(
                        item.str("code").orEmpty(),
                        item.optDouble("expectedDurationSeconds", Double.NaN).takeIf { it.isFinite() },
                        item.optDouble("actualDurationSeconds", Double.NaN).takeIf { it.isFinite() },
                    )
                }
        }
    }
}
