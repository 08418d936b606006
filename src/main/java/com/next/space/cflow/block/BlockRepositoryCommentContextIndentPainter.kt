package com.next.space.cflow.block

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.cflow.editor.block.indentBackground
import io.reactivex.rxjava3.functions.Consumer

/** Endpoint that paints the indent background on the final block-response list. */
internal object BlockRepositoryCommentContextIndentPainter : Consumer<List<BlockResponse>> {
    override fun accept(responses: List<BlockResponse>) {
        // Paints in place and emits nothing further, so this ends the chain.
        indentBackground(responses)
    }
}
