/*
 * Suspend wrapper that forwards each collected string to a plain onTick callback.
 */
package com.next.space.cflow.editor.ui.api

internal class AiViewModelTickForwarder(
    private val onTick: (String) -> Unit,
) : suspend (String) -> Unit {
    override suspend fun invoke(it: String) {
        onTick.invoke(it)
    }
}
