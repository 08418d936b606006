/*
 * Resolves inline block references in a block's segments, caption, description and, unless
 * excluded, collection property values. It attaches an InlineRefBlockEntity to each segment's
 * memoryTag, holding the referenced block, its display title and its navigation page. apply starts
 * at depth 0, and findRefBlock hands each segment to findSegmentRefBlock. That method loads the
 * target through getOrPutBlock and calls findRefBlock on it one level deeper. With caching on, one
 * map seeded from initBlocks serves every lookup and the nav-page search, so it grows across calls
 * on the same instance.
 */
package com.next.space.cflow.editor.common

import android.project.com.editor_provider.model.InlineRefBlockEntity
import android.project.com.editor_provider.model.getDisplayTitle
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.arch.utils.isBlockRef
import com.next.space.cflow.arch.utils.isPageType
import com.next.space.cflow.block.BlockRepository
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function
import kotlin.sequences.Sequence
import kotlin.sequences.emptySequence

/**
 * block 里面引用的 block 的数据，并转为一个 InlineRefBlockEntity 放到 memoryTag 里面，方便快速展示.
 * <p>
 *     只查找内联引用的数据，不存在循环依赖的问题.
 * </p>
 *
 * @param maxDeep 要往子 block 查找多深
 *
 */
class BlockFindInlineRefPageFunction(
    val box: Box<BlockDTO>,
    private val cacheBlocks: Boolean = true, //是否缓存查找过的 blocks
    private val maxDeep: Int = 2,
    private val excludeCollectionProperties: Boolean = false,
    initBlocks: Sequence<BlockDTO> = emptySequence(),
) :
    Function<BlockDTO, BlockDTO> {

    //缓存查找过的 blocks
    private val cache by lazy {
        val map = mutableMapOf<String, BlockDTO>()
        initBlocks.forEach {
            map[it.uuid ?: ""] = it
        }
        map
    }

    fun getCachedBlock(uuid: String): BlockDTO? {
        return cache[uuid]
    }

    private fun getOrPutBlock(uuid: String): BlockDTO? {
        // Misses are not stored, so a block absent from the box is read again on the next request;
        // with caching off nothing is stored at all.
        return if (cacheBlocks) {
            cache[uuid]
                ?: run {
                    box.getSafe(uuid.toObjectBoxId())?.also {
                        cache[uuid] = it
                    }
                }
        } else {
            box.getSafe(uuid.toObjectBoxId())
        }
    }

    override fun apply(block: BlockDTO): BlockDTO {
        findRefBlock(block, 0)
        return block
    }

    private fun findRefBlock(block: BlockDTO, deep: Int) {
        // With the default maxDeep of 2, the root (depth 0) and the blocks it references (depth 1)
        // are scanned, while blocks referenced from those get tagged but not scanned.
        if (deep >= maxDeep) return
        block.data?.let { data ->
            val flattenSegments = listOfNotNull(
                data.segments,
                data.caption,
                data.description,
                if (excludeCollectionProperties) {
                    null
                } else data.collectionProperties?.values?.flatten()
            ).flatten()
            flattenSegments.forEach { segment ->
                findSegmentRefBlock(segment, block, deep)
            }
        }
    }

    /**
     * @param block 用于判断是否存在循环引用，防止无限循环.
     */
    fun findSegmentRefBlock(segment: SegmentDTO, block: BlockDTO, deep: Int = 0) {
        if (segment.type?.isBlockRef() == true && !segment.uuid.isNullOrEmpty()) {

            //防止无限循环
            if (segment.uuid == block.uuid) {
                // A self-reference is tagged with the block itself and no nav page; longer
                // reference loops are cut off by maxDeep.
                segment.memoryTag = InlineRefBlockEntity(block, block.getDisplayTitle())
                return
            }

            // Segments already tagged for the same uuid are skipped, so running apply again does
            // not reload them.
            if (segment.uuid != (segment.memoryTag as? InlineRefBlockEntity)?.refBlock?.uuid) {

                getOrPutBlock(segment.uuid!!)?.let { refBlock ->

                    /// 查找 nav 页面
                    val navPage = if (refBlock.type.isPageType()) {
                        refBlock
                    } else {
                        BlockRepository.getNavPage(
                            box,
                            refBlock,
                            if (cacheBlocks) cache else null
                        )
                    }

                    // This runs before the tag is set, so the referenced block's own segments are
                    // resolved first.
                    findRefBlock(refBlock, deep + 1)

                    segment.memoryTag =
                        InlineRefBlockEntity(refBlock, refBlock.getDisplayTitle(), navPage)
                }
            }
        }
    }
}
