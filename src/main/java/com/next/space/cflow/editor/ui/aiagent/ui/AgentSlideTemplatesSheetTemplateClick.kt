@file:OptIn(ExperimentalMaterial3Api::class)

package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.material3.ExperimentalMaterial3Api

import androidx.compose.material3.SheetState
import com.next.space.cflow.editor.ui.aiagent.model.AgentSlideTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs on click. It starts a coroutine on scope and passes the sheet, callback and template to the
 * launched block, so invoke returns at once.
 */
internal class AgentSlideTemplatesSheetTemplateClick(
    private val scope: CoroutineScope,
    private val sheet: SheetState,
    private val onTemplateSelected: (String?) -> Unit,
    private val template: AgentSlideTemplate
) : () -> Unit {
    override fun invoke() {
        scope.launch(
            block = AgentSlideTemplatesSheetHideThenSelectTemplate(sheet, onTemplateSelected, template)
        )
    }
}
