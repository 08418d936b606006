/*
 * Discards a transaction result and returns the text it was built with, so the submitted result
 * becomes the written text again.
 */
package com.next.space.cflow.editor.ui.api

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Function

internal class ContentEchoMapper(val content: String) : Function<TransactionResult<BlockDTO>, String> {
    override fun apply(it: TransactionResult<BlockDTO>): String {
        return content
    }

}
