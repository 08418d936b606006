package com.next.space.cflow.block

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.indentInfoList
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a block into a one-item list of [BlockResponse] for text-like, page, bookmark,
 * equation and folder types, or an empty list otherwise.
 */
internal object BlockRepositoryCommentContextResponseMapper : Function<BlockDTO, List<BlockResponse>> {
    override fun apply(it: BlockDTO): List<BlockResponse> {
        // Only these types yield an entry; any other type gives an empty list, so the next steps
        // do nothing for it.
        return when (it.type) {
            BlockType.TEXT,
            BlockType.Page,
            BlockType.LinkToPage,
            BlockType.CheckBox,
            BlockType.BulletList,
            BlockType.NumList,
            BlockType.ToggleList,
            BlockType.Title,
            BlockType.ToggleTitle,
            BlockType.QuoteText,
            BlockType.ColorBgText,
            BlockType.BOOKMARK,
            BlockType.EQUATION,
            BlockType.Folder -> listOf(BlockResponse(null).apply {
                block = it
                // Starts the block with an empty indent list.
                block.indentInfoList = ArrayList()
            })

            else -> emptyList()
        }
    }
}
