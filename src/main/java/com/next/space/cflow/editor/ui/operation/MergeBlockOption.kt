/*
 * Merges a block's edited rich text into its stored block and decides whether a block may lose one
 * indent level. mergeBlock turns the editor text into segments and a spannable, loads the block
 * and its parent together, then passes the pair to MergeBlockOptionBlockMerger on the io
 * scheduler. isDecIndent checks a block against the local block list.
 */
package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.toSegmentList
import android.project.com.editor_provider.toSpannableString

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.isSyncBlock
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.widget.CustomRichEditText

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

object MergeBlockOption {
    fun mergeBlock(
        adapterBlock: BlockDTO?, editText: CustomRichEditText, index: Int, realIndex: Int,
        adapter: BaseBlockAdapter
    ): Observable<Pair<String, Int?>> {
        // Built once: the segments and the spannable both go to the merger.
        val newSegment =
            editText.editableText.toSegmentList()
        val newContent = newSegment.toSpannableString(adapterBlock?.uuid, editText)
        // zipWith pairs the block with its parent, so both lookups must emit before the merger
        // runs.
        return BlockRepository.getNoteInDb(adapterBlock?.uuid ?: "").zipWith(BlockRepository.getNoteInDb(adapterBlock?.parentId?:"")) { blockDTO, parentBlock ->
            Pair(blockDTO, parentBlock)
        }.flatMap(
           MergeBlockOptionBlockMerger(adapterBlock, newContent, adapter, index, newSegment, realIndex)
        ).subscribeOn(Schedulers.io())
    }

    /**
     * 是否降级：本地缩进为0时直接为FALSE,不可降级
     */
    internal fun BlockDTO.isDecIndent(
        localBlocks: MutableList<BlockResponse>,
        index: Int,
        parentBlockDTO: BlockDTO
    ): Boolean {
        if (index >= localBlocks.size) return false
        if (this._localIndent == 0) return false
        // Any later block that shares this parentId is a sibling below, and it blocks the
        // decrease.
        localBlocks.forEachIndexed { subIndex, block ->
            if (subIndex > index && block.block.parentId == this.parentId) return false//如果有出现这个节点的兄弟节点，则不升级
        }
        if (
            parentBlockDTO.type?.isSyncBlock == true
        ) return false // 如果parent是同步块，则不升级
        localBlocks.forEachIndexed { subIndex, block ->
            if (block.block.uuid == this.parentId) {
                if (block.block.type == BlockType.ToggleList || block.block.type == BlockType.ToggleTitle) {
                    var countTitle = 0
                    var countIndex = 0
                    // Example: a toggle parent at 2 has later children at 3 and 5, with self at 5.
                    // That gives countTitle 2 and countIndex 2, so the result is true; self at 3
                    // gives countIndex 1, so false.
                    localBlocks.forEachIndexed { toggleIndex, toggleBlock ->
                        if (toggleIndex > subIndex && toggleBlock.block.parentId == this.parentId) {
                            countTitle++
                            if (toggleBlock.block.uuid == this.uuid) {
                                countIndex = countTitle
                            }
                        }
                    }
                    // As a side effect, the toggle is marked closed before returning.
                    if (countTitle <= 1) {
                        block.block._localOpen = false
                        return false//如果父节点开关只有一个子节点，则自动关闭开关
                    } else {
                        return countIndex == countTitle // 只有自己为TOGGLE的最后一个子节点时才可降级
                    }
                }
            }
        }
        // Also reached when the parent is not in localBlocks or is not a toggle.
        return true
    }

}
