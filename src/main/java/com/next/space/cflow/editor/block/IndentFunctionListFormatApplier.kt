/*
 * Consumer step that hands each emitted list of block responses to dealListFormat and emits
 * nothing downstream.
 */
package com.next.space.cflow.editor.block

import android.project.com.editor_provider.model.BlockResponse

import io.reactivex.rxjava3.functions.Consumer

/**
 * 处理最小层级的list
 */
internal object IndentFunctionListFormatApplier : Consumer<List<BlockResponse>> {
    override fun accept(blocks: List<BlockResponse>) {
        dealListFormat(blocks)
    }
}
