package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.next.space.cflow.editor.ui.aiagent.model.AgentFileProduct
import com.next.space.cflow.resources.R

/**
 * Matches on the text after the last dot, lowercased, so "Report.PDF" picks the PDF icon; a name
 * with no dot yields an empty extension and falls through to the generic file icon.
 */
fun agentFileIcon(name: String): Int = when (name.substringAfterLast('.', "").lowercase()) {
    "pdf" -> R.drawable.ic_pdf
    "doc", "docx" -> R.drawable.ic_word
    "xls", "xlsx", "csv" -> R.drawable.ic_excel
    "ppt", "pptx" -> R.drawable.ic_ppt
    "jpg", "jpeg", "png", "gif", "webp" -> R.drawable.ic_agent_composer_photo
    "mp4", "mov", "m4v" -> R.drawable.ic_agent_composer_video
    "mp3", "wav", "m4a" -> R.drawable.ic_insert_block_audio
    else -> R.drawable.ic_editor_icon_block_file
}

// Product name, followed by a localized status suffix unless the product is ready.
@Composable
fun agentProductTitle(product: AgentFileProduct): String = product.name + if (product.state == "ready") "" else " · " + stringResource(if (product.state in setOf("failed", "error")) R.string.agent_status_failed else R.string.agent_status_running)
