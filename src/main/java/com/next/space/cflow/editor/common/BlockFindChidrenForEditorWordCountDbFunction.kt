/*
 * Counts the text characters in a block and in the blocks found beneath it in an ObjectBox box,
 * and returns that total paired with the number of blocks the finder returned. apply loads the
 * root block and runs a block finder that also descends into columns, column items and tables. It
 * then sums computeBlock over the root and every found block. computeBlock chooses which segments
 * to measure by block type, follows references, and adds caption text. computeSegmentsWord adds up
 * segment lengths by segment type.
 */
package com.next.space.cflow.editor.common

import android.project.com.editor_provider.model.InlineRefBlockEntity

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.utils.refTableBlock
import com.next.space.cflow.editor.ui.common.blockTypeSupportCaptionMap
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId

import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

class BlockFindChidrenForEditorWordCountDbFunction(val uuid: String) :
    Function<Box<BlockDTO>, Pair<Int, /*block count*/ Int>> {

    override fun apply(t: Box<BlockDTO>): Pair<Int, Int> {
        // The root may be missing; then only the found blocks contribute to the count.
        val safe = t.getSafe(uuid.toObjectBoxId())


        var wordCount = 0

        val list = object : BlockFindChidrenForEditorDbFunction(uuid, Long.MAX_VALUE, true) {
            /**
             * wordCount column and column_item and table need to size
             */
            override fun shouldFindSubNode(
                block: BlockDTO,
                isCurrent: Boolean,
                box: Box<BlockDTO>
            ): Boolean {
                // Forcing true for these container types makes their children get counted even
                // where the base rule would not descend into them.
                return when (block.type) {
                    BlockType.Column,
                    BlockType.ColumnItem,
                    BlockType.TABLE,
                        -> {
                        true
                    }

                    else -> {
                        super.shouldFindSubNode(block, isCurrent, box)
                    }

                }
            }
        }.apply(t)

        if (safe != null) wordCount += computeBlock(safe)

        wordCount += list.sumOf { computeBlock(it) }

        // The second value is only the found list's size; the root adds to the character total but
        // is not counted here.
        return Pair(wordCount, list.size)
    }


    fun computeBlock(it: BlockDTO): Int = when (it.type) {
        BlockType.Page,
        BlockType.Folder,
        BlockType.COLLECTION_VIEW_PAGE,

        BlockType.TEXT,
        BlockType.CheckBox,
        BlockType.BulletList,
        BlockType.NumList,
        BlockType.ToggleList,
        BlockType.Title,
        BlockType.ToggleTitle,
        BlockType.QuoteText,
        BlockType.ColorBgText,
        BlockType.CODE,
        BlockType.COLLECTION_VIEW,
            -> {
            computeSegmentsWord(it.data?.segments)
        }

        BlockType.TABLE_ROW,
        BlockType.TABLE,
            -> {
            // Table blocks keep their text in collection properties, so all property values are
            // flattened into one segment list.
            computeSegmentsWord(it.data?.collectionProperties?.values?.flatten())
        }

        BlockType.REFERENCE_COLLECTION -> {
            computeSegmentsWord(
                it.refTableBlock?.data?.segments
            )
        }

        BlockType.Ref -> {
            // A reference is counted by the rules for its target block; an unresolved target
            // contributes 0.
            it.getRefBlock()?.let { b -> computeBlock(b) } ?: 0
        }

        else -> {
            0
        }
    } + if (blockTypeSupportCaptionMap.containsKey(it.type?.value ?: Long.MIN_VALUE)) {
        computeSegmentsWord(it.data?.caption)
    } else {
        0
    }


    private fun computeSegmentsWord(
        segments: List<SegmentDTO>?,
    ): Int {
        // Null segments give 0. For example, Text "ab" plus Url "xyz" plus a Date segment gives 2
        // + 3 + 0 = 5.
        return segments?.fold(0) { acc, e ->
            acc + when (e.type) {
                TextType.Text,
                TextType.Url,
                    -> {
                    e.text.length
                }

                TextType.PageUrl -> {
                    val tag = e.memoryTag
                    // An inline page link is measured by the referenced title when the tag is an
                    // InlineRefBlockEntity, otherwise by its own text.
                    if (tag is InlineRefBlockEntity) tag.title.length else e.text.length
                }

                TextType.Date,
                TextType.USER,
                TextType.DATETIME,
                TextType.EQUATION,
                    -> {
                    0
                }

                else -> {
                    0
                }
            }
        } ?: 0
    }
}
