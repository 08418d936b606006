/*
 * Binds a prompt string to a selection callback as a no-argument function.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

internal class SelectPromptAction(
    private val onSelect: (String) -> Unit,
    private val prompt: String,
) : () -> Unit {
    override fun invoke() = onSelect(prompt)
}
