package com.next.space.cflow.block

import android.project.com.editor_provider.model.getBlockTypeMarkDownStr
import android.util.Log
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 第一个是聚焦块及之前的文本，第二个是之后的文本
 */
internal class BlockRepositoryAiAdjunctTextSplitter(
    private val focusBlockId: String,
    private val focusStartIndex: Int,
) : Function<Collection<BlockDTO>, ObservableSource<out Pair<String, String>>> {


    override fun apply(blockList: Collection<BlockDTO>): ObservableSource<out Pair<String, String>> {
        val restTextBuilder = StringBuilder("")
        val previousTextBuilder = StringBuilder("")

        // Counts consecutive numbered-list items so each gets its ordinal; any other block resets
        // it to 0.
        var numListPosition = 0
        var position: String = focusBlockId
        var findFocusBlock = false
        var tableChildList: List<String> = mutableListOf()
        blockList.forEach { block ->
            if (BlockType.NumList == block.type) {
                numListPosition++
            } else {
                numListPosition = 0
            }

            if (BlockType.TABLE == block.type) {
                tableChildList = block.subNodes ?: mutableListOf()
                // When the focus is inside a table, the focus moves to the table's last row so the
                // whole table lands in the first text.
                if (tableChildList.contains(position)) {
                    position = tableChildList.last()
                }
            }

            // Only text-like focus blocks are split at focusStartIndex; tables, rows, code,
            // equations and coloured text go in whole.
            val result = if (block.uuid == position && (BlockType.TABLE_ROW != block.type && BlockType.TABLE != block.type && BlockType.CODE != block.type && BlockType.EQUATION != block.type && BlockType.ColorBgText != block.type)) {
                block.getBlockTypeMarkDownStr(numListPosition, focusStartIndex)
            } else {
                block.getBlockTypeMarkDownStr(numListPosition)
            }

            // log
            val (mainStr, blockIds) = result
            Log.d("AIWritingDialog", "first=$mainStr second=$blockIds")

            // 无论是否在第一个部分，都需要将 result.second 的内容添加到 restTextBuilder 中
            if (result.second.isNotEmpty()) {
                // The tail after the cursor in the focus block belongs to the second text, ahead
                // of every later block.
                restTextBuilder.append(result.second)
            }

            // Blocks up to and including the focus go to the first text; the flag flips only after
            // this block is appended.
            if (!findFocusBlock) {
                if (previousTextBuilder.isNotEmpty()) {
                    previousTextBuilder.appendLine()
                }
                previousTextBuilder.append(result.first)

                // After the first table row a markdown separator row follows, e.g. 3 columns give
                // "|-------- |-------- |-------- |".
                if (BlockType.TABLE_ROW == block.type && tableChildList.indexOf(block.uuid) == 0) {
                    val collectionCount = block.data?.collectionProperties?.size ?: 0
                    // This line break goes into previousTextBuilder, and
                    // the separator goes into previousTextBuilder too.
                    previousTextBuilder.appendLine()
                    previousTextBuilder.append("|").apply {
                        repeat(collectionCount) {
                            append("-------- |")
                        }
                    }
                }
            } else {
                if (restTextBuilder.isNotEmpty()) {
                    restTextBuilder.appendLine()
                }
                restTextBuilder.append(result.first)

                if (BlockType.TABLE_ROW == block.type && tableChildList.indexOf(block.uuid) == 0) {
                    val collectionCount = block.data?.collectionProperties?.size ?: 0
                    restTextBuilder.apply {
                        appendLine()
                        append("|").apply {
                            repeat(collectionCount) {
                                append("-------- |")
                            }
                        }
                    }
                }
            }
            if (block.uuid == position) {
                findFocusBlock = true
            }
        }

        Log.d("AIWritingDialog", "previousText=$previousTextBuilder restText=$restTextBuilder")
        return Observable.just(Pair(previousTextBuilder.toString(), restTextBuilder.toString()))
    }
}
