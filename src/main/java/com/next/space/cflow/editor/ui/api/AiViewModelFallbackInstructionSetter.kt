/*
 * On an error while loading instructions, ignores the Throwable and fills _aiInstructionLiveData
 * with a locally built list. Empty content or type 0 gives the default list, type 1 gives the page
 * list, and any other type gives the selected-block list.
 */
package com.next.space.cflow.editor.ui.api

import io.reactivex.rxjava3.functions.Consumer

internal class AiViewModelFallbackInstructionSetter(
    private val contentEmpty: Boolean,
    private val viewModel: AiViewModel,
    private val type: Int,
    private val isContainsCode: Boolean
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        val instructions = if (contentEmpty) {
            viewModel.createDefaultInstruction()
        } else {
            when (type) {
                0 -> viewModel.createDefaultInstruction()
                1 -> viewModel.createPageInstruction()
                else -> viewModel.createSelectBlockInstruction(isContainsCode)
            }
        }
        // Uses setValue, so this consumer has to run on the main thread.
        viewModel._aiInstructionLiveData.value = instructions
    }
}
