/*
 * Chains the create operations for the new blocks and appends the placeholder's permanent
 * deletion. All of it is submitted as one current-space transaction, and the result is mapped to
 * the blocks paired with the files given at construction.
 */
package com.next.space.cflow.editor.ui.activity.helper

import androidx.documentfile.provider.DocumentFile

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

/**
 * 提交创建文件块并删除占位块的事务
 */
class FileBlockHelperPlaceholderReplacer(
    val placeHolder: BlockDTO,
    val files: List<DocumentFile>
) :
    Function<List<BlockDTO>, ObservableSource<out Pair<List<BlockDTO>, List<DocumentFile>>>> {
    override fun apply(blocks: List<BlockDTO>): ObservableSource<out Pair<List<BlockDTO>, List<DocumentFile>>> {
        // Sets the insertion anchor: the first block goes after the placeholder and each later one
        // after its predecessor. For example, blocks A, B and C are created after P, A and B
        // respectively.
        var prevBlock: String? = placeHolder.uuid ?: ""
        return BlockRepository.submitAsCurrentSpaceTransArgs(
            blocks
                .map { block ->
                    BlockSubmit.createBlockOp(block, true, prevBlock).also {
                        // also runs after createBlockOp has read prevBlock, so the new value only
                        // affects the next block.
                        prevBlock = block.uuid
                    }
                }
                .reduce { acc, observable -> acc.concatOpResult(observable) }
                .concatOpResult {
                    // Deleting the placeholder is concatenated last, after every create operation.
                    BlockSubmit.deleteBlockForever(placeHolder).toOpListResult()
                }
        ).map { blocks to files }
    }
}
