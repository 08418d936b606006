package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import com.next.space.cflow.editor.ui.aiagent.model.AgentSlideTemplate
import kotlinx.coroutines.CoroutineScope

/**
 * Handles a tap on a grid cell: closes the sheet, then reports the chosen id.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class AgentSlideTemplatesSheetHideThenSelectTemplate(
        private val sheet: SheetState,
        private val onTemplateSelected: (String?) -> Unit,
        private val template: AgentSlideTemplate?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // hide suspends until the closing animation ends, so the caller only sees the selection
        // after the sheet is gone; if the coroutine is cancelled during the animation, no
        // selection is reported.
        sheet.hide()
        onTemplateSelected(template?.id)
    }
}
