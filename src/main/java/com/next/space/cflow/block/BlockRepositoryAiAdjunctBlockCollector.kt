package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.getAIContainBlockTypeList
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.objectbox.getSafe
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.LinkedList

/**
 * ps.page blockId列表索引，只依照[AIContainBlockType]来计算
 */
internal class BlockRepositoryAiAdjunctBlockCollector(
    private val pageBlockId: String,
) : Function<Box<BlockDTO>, ObservableSource<out Collection<BlockDTO>>> {

    override fun apply(box: Box<BlockDTO>): ObservableSource<out Collection<BlockDTO>> {
        val blockResultList = mutableMapOf<String?, BlockDTO>()
        // Missing page yields an empty stream rather than an empty list.
        box.getSafe(pageBlockId.toMurmurHash())?.let { pageBlock: BlockDTO ->
            val lockQueue = LinkedList<BlockDTO>().apply {
                pageBlock.subNodes?.takeIf { it.isNotEmpty() }?.also { subNodes ->
                    addAll(0, box.getSafe(subNodes.map { it.toMurmurHash() }))
                }
            }

            val allowBlockType = getAIContainBlockTypeList()
            while (!lockQueue.isEmpty()) {
                val block: BlockDTO = lockQueue.removeFirst()
                // Keyed by uuid, so a block reached twice is kept once and cycles cannot loop
                // forever.
                if (blockResultList.contains(block.uuid)) {
                    continue
                }

                // A disallowed block is dropped together with its whole subtree; its children are
                // never visited.
                if (allowBlockType.contains(block.type)) {
                    blockResultList[block.uuid] = block
                    block.subNodes?.takeIf { it.isNotEmpty() }?.also { subNodes ->
                        lockQueue.addAll(0, box.getSafe(subNodes.map { it.toMurmurHash() }))
                    }
                }
            }

            // Map insertion order keeps blocks in depth-first document order.
            return Observable.just(blockResultList.values)
        }
        return Observable.empty()
    }
}
