package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.TextType
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.objectbox.getSafe
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * Collects the pages this page links or mentions, each id kept once in first-seen order.
 */
internal class BlockRepositoryMentionedPagesCollector(private val blockId: String) :
    Function<Box<BlockDTO>, List<BlockDTO>> {
    @Throws(Throwable::class)
    override fun apply(box: Box<BlockDTO>): List<BlockDTO> {
        val parentBlock = box.getSafe(blockId.toMurmurHash())
            ?: throw RuntimeException(applicationContext.getString(R.string.blocksubmit_kt_str_4))

        //  收集页面内引用或链接到的页面 id
        val blockIds = linkedSetOf<String>()
        // Link-page reference blocks contribute their target id; every other block is scanned for
        // page-url segments.
        EditorRepository.getPageAllBlock(box, parentBlock).forEach { blockDTO ->
            if (blockDTO.type == BlockType.Ref && blockDTO.data?.display == ReferenceType.LINK_PAGE) {
                blockDTO.data?.ref?.uuid?.let {
                    blockIds.add(
                        it
                    )
                }
            } else {
                // Page urls can sit in the text segments, in captions, or in any collection
                // property value, so all three are checked.
                blockDTO.data?.let { data ->
                    data.segments?.let { segmentsDTO ->
                        segmentsDTO.forEach {
                            if (it.type == TextType.PageUrl) {
                                it.uuid?.let { uid -> blockIds.add(uid) }
                            }
                        }
                    }

                    data.caption?.let { caption ->
                        caption.forEach {
                            if (it.type == TextType.PageUrl) {
                                it.uuid?.let { uid -> blockIds.add(uid) }
                            }
                        }
                    }

                    data.collectionProperties?.let { collection ->
                        collection.forEach { row ->
                            row.value.forEach {
                                if (it.type == TextType.PageUrl) {
                                    it.uuid?.let { uid -> blockIds.add(uid) }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Ids with no local block are left out of the result.
        return box.getSafe(blockIds.map { it.toMurmurHash() }).apply {
            forEach {
                // Resolves references inside each linked page's own segments.
                BlockRepository.findRefBlock(box,it.data?.segments)
            }
        }
    }
}
