package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.editor.ui.repo.EditorRepository
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

internal class EditorItemViewHolderLargePageCardThumbnailUrlsPicker(
    private val pageBlock: BlockDTO,
    private val card: EditorItemViewHolderLargePageCard
) : Function<Box<BlockDTO>, List<String>> {
    override fun apply(blockBox: Box<BlockDTO>): List<String> {
        // Picks up to three image URLs from file or external-file blocks shown as images that have
        // an ossName or a link.
        return EditorRepository.getPageAllBlock(blockBox, pageBlock)
            .filter { it.type == BlockType.FILE || it.type == BlockType.EXTERNAL_FILE }
            .filter { it.data?.display == ReferenceType.Image }
            .filterNot { it.data?.ossName.isNullOrEmpty() && it.data?.link.isNullOrEmpty() }
            .take(3)
            .map { block -> card.getImageUrl(block) }
    }
}
