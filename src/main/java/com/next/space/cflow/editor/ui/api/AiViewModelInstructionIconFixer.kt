/*
 * Passes each received instruction list to AiConfigFix.changeIcon as a side step, so the list is
 * changed in place and not replaced.
 */
package com.next.space.cflow.editor.ui.api

import com.next.space.cflow.editor.ai.adapter.AiConfigFix
import com.next.space.cflow.editor.bean.AiInstructionEntry
import io.reactivex.rxjava3.functions.Consumer

internal object AiViewModelInstructionIconFixer : Consumer<List<AiInstructionEntry>> {
    override fun accept(it: List<AiInstructionEntry>) {
        AiConfigFix.changeIcon(it)
    }
}
