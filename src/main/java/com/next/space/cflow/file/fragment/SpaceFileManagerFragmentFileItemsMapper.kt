package com.next.space.cflow.file.fragment

import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.bean.FileManagerItem
import com.next.space.cflow.editor.bean.FileResourceResultDTO
import io.reactivex.rxjava3.functions.Function

internal object SpaceFileManagerFragmentFileItemsMapper :
    Function<FileResourceResultDTO, Pair<Boolean?, List<FileManagerItem>>> {
    override fun apply(dto: FileResourceResultDTO): Pair<Boolean?, List<FileManagerItem>> {
        val recordMap = dto.recordMap?.blocks ?: emptyMap()
        val hasMore = dto.more
        val list = dto.list
        // Entries whose block is absent from the record map are dropped, so the returned list can
        // be shorter than the input list.
        val files: List<FileManagerItem> = list.mapNotNull {
            val block = recordMap[it.blockId]
            if (block != null) {
                // Only page, folder, collection-view and mind-map ancestors are kept as navigation
                // entries.
                val navs = dto.pathOfBlock(block)
                    .filter { cb -> cb.type === BlockType.COLLECTION_VIEW_PAGE || cb.type === BlockType.COLLECTION_VIEW || cb.type === BlockType.Page || cb.type === BlockType.Folder || cb.type === BlockType.MIND_MAP || cb.type === BlockType.MIND_MAP_PAGE }
                // Items are mutated in place and returned, so the input list's objects carry the
                // block and navs afterwards.
                it.run {
                    this.block = block
                    this.navs = navs
                    this
                }
            } else {
                null
            }
        }
        // The more flag is passed through unchanged and may be null.
        return (hasMore to files)
    }
}
