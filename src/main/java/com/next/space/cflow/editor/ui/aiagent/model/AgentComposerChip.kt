/*
 * Composer chip value holding a drawable resource icon, with optional emoji and mention page.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import androidx.annotation.DrawableRes

data class AgentComposerChip(
    val key: String,
    val title: String,
    @DrawableRes val icon: Int,
    val emoji: String? = null,
    val page: AgentMentionPage? = null
)
