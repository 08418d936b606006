/*
 * Passes only blocks whose type is BlockType.Page, dropping every other block type.
 */
package com.next.space.cflow.editor.ui.widget

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType

import io.reactivex.rxjava3.functions.Predicate

internal object EditorHeaderViewPageTypeFilter : Predicate<BlockDTO> {
    override fun test(it: BlockDTO): Boolean {
        return it.type == BlockType.Page
    }
}
