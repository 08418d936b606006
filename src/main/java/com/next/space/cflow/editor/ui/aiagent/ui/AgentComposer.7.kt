package com.next.space.cflow.editor.ui.aiagent.ui

import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillItem
import com.next.space.cflow.resources.R
import java.util.Locale
import kotlin.text.Regex
import kotlin.text.RegexOption

// Picks an icon by matching keywords in the skill id and name; falls back to the category.
fun agentSkillGlyph(skill: AgentSkillItem): Int {
    // Id and name are joined with a space so one regex check covers both; a null name adds
    // nothing.
    val key = "${skill.id} ${skill.name.orEmpty()}"
    // Entries are tried in list order and the first whose pattern matches wins, so a skill
    // containing both "research" and "doc" gets the research icon; keep more specific patterns
    // above broader ones.
    val byKeyword = listOf(
        "research|search|explore|研究|调研|检索" to R.drawable.ic_agent_mode_research,
        "slide|present|ppt|演示|幻灯" to R.drawable.ic_agent_mode_slides,
        "sheet|table|多维表|表格" to R.drawable.ic_agent_mode_spreadsheet,
        "visual|chart|dashboard|可视|图表" to R.drawable.ic_agent_mode_visualization,
        "image|photo|media|video|图片|视频" to R.drawable.ic_agent_composer_photo,
        "code|github|develop|代码|开发" to R.drawable.ic_toolbar_code_24,
        "translate|翻译" to R.drawable.ic_translate,
        "calendar|schedule|排期|日程|计划" to R.drawable.ic_insert_calendar,
        "doc|write|note|文档|写作|笔记" to R.drawable.ic_toolbar_page_24,
    ).firstOrNull { (pattern, _) ->
        Regex(pattern, RegexOption.IGNORE_CASE).containsMatchIn(key)
    }?.second

    if (byKeyword != null) return byKeyword

    // Reached only when no keyword matched; a null or unknown category yields the wand icon.
    return when (skill.category?.lowercase(Locale.ROOT)) {
        "research" -> R.drawable.ic_bar_search_20
        "writing" -> R.drawable.ic_toolbar_page_24
        "code" -> R.drawable.ic_toolbar_code_24
        "data" -> R.drawable.ic_agent_mode_visualization
        "media" -> R.drawable.ic_agent_composer_photo
        "productivity" -> R.drawable.ic_agent_composer_grid
        else -> R.drawable.ic_agent_composer_wand
    }
}

/**
 * Uses the default locale's BCP 47 tag.
 */
private fun languageTagSafe(): String = Locale.getDefault().toLanguageTag()
