/*
 * Filter step that drops block responses that are empty placeholders while the editor mode is
 * globally read-only; in any other mode it keeps every block.
 */
package com.next.space.cflow.editor.block

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.isEmptyPlaceholder

import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.isGlobalRead

import io.reactivex.rxjava3.functions.Predicate

class OnlyReadFunction(val editorMode: EditorMode) : Predicate<BlockResponse> {
    /**
     * The mode is checked once when the filter is created, and every test call reuses this flag.
     */
    private val isGlobalRead: Boolean = editorMode.isGlobalRead()
    override fun test(blockResponse: BlockResponse): Boolean {
        if (isGlobalRead) {
            if (blockResponse.isEmptyPlaceholder()) {
                // 全局只读时过滤掉空占位
                return false
            }
        }
        return true
    }
}
