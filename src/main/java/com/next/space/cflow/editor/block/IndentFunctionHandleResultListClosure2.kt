package com.next.space.cflow.editor.block

import android.project.com.editor_provider.model.BlockResponse

import io.reactivex.rxjava3.functions.Consumer

/**
 * 处理最小层级的list
 */
internal object IndentFunctionHandleResultListClosure2 : Consumer<List<BlockResponse>> {
    /**
     * Runs the list formatting in place on the emitted blocks; the stream's value passes through
     * unchanged.
     */
    override fun accept(p0: List<BlockResponse>) {
        dealListFormat(p0)
    }
}
