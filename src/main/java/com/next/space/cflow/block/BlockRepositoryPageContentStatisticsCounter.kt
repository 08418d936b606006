package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.DiscussionDTO_
import com.next.space.cflow.arch.utils.FileFormatUtils
import com.next.space.cflow.arch.utils.isPageType
import com.next.space.cflow.block.model.PageContentLocalStatisticsInfo
import com.next.space.cflow.editor.common.BlockFindChildrenForEditorWithFilter
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * Counts sub-pages, files, total file size and comments under page, using only local data.
 */
class BlockRepositoryPageContentStatisticsCounter(private val page: BlockDTO) :
    Function<Box<BlockDTO>, PageContentLocalStatisticsInfo> {
    override fun apply(box: Box<BlockDTO>): PageContentLocalStatisticsInfo {
        var pageCount = 0
        var fileCount = 0
        var fileSize = 0L
        val allDiscussionUuidList = mutableListOf<String>()
        // The page's own discussions count toward comments, not only those of its children.
        page.discussions?.let { allDiscussionUuidList.addAll(it) }

        // A null page uuid falls back to an empty string. For sub-pages only the page count grows;
        // their discussions and file sizes are not collected.
        BlockFindChildrenForEditorWithFilter(page.uuid ?: "", filter = {
            if (it.type.isPageType()) {
                pageCount++
            } else {
                it.discussions?.let { discussions ->
                    allDiscussionUuidList.addAll(discussions)
                }
                // A file with null data adds 0 to the size total.
                if (it.type == BlockType.FILE) {
                    fileCount++
                    fileSize += (it.data?.size ?: 0L)
                }
            }
            true
        }).apply(box)
        // One query covers every collected discussion uuid.
        val discussions = box.store.boxFor(DiscussionDTO::class.java).query(
            DiscussionDTO_.uuid.oneOf(allDiscussionUuidList.toTypedArray())
        ).build().find()
        // Comments are summed per discussion; a discussion with null comments adds 0.
        val commentCount = discussions.sumOf { it.comments?.size ?: 0 }
        return PageContentLocalStatisticsInfo(
            pageCount,
            fileCount,
            FileFormatUtils.formatCapacity(fileSize),
            commentCount
        )
    }
}
