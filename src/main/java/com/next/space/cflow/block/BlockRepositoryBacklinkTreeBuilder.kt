package com.next.space.cflow.block

import android.project.com.editor_provider.db.BlockDbMergeBlock
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.setRefBlock
import com.next.space.cflow.block.model.Backlinks
import com.next.space.cflow.editor.bean.BacklinkEntity
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.objectbox.getSafe
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.atomic.AtomicReference

internal class BlockRepositoryBacklinkTreeBuilder(
    private val startTime: AtomicReference<Long?>,
) : Function<Pair<Backlinks, Box<BlockDTO>>, List<BacklinkEntity>> {
    override fun apply(t: Pair<Backlinks, Box<BlockDTO>>): List<BacklinkEntity> {

        val (backlinks, box) = t

        // 将返回的块合并写入本地库
        backlinks.recordMap?.blocks?.values?.toList()?.also {
            // Returned blocks are merged with local ones using the subscription time, then saved
            // before refs are resolved from the box.
            box.put(BlockDbMergeBlock(startTime.get()).invoke(it, box))
        }

        val backlinksMap: MutableMap<String, MutableList<BacklinkEntity>> = mutableMapOf()

        backlinks.results?.forEach resultForEach@{ searchBlock ->
            val pageId = searchBlock.pageId ?: return@resultForEach
            val pageBlock: BlockDTO = backlinks.recordMap?.blocks?.get(pageId) ?: return@resultForEach
            val currentBlock = backlinks.recordMap?.blocks?.get(searchBlock.uuid) ?: return@resultForEach
            // Ref blocks resolve their source from the local box, which now holds the merged data.
            if (currentBlock.type == BlockType.Ref) {
                val refSourceBlock: BlockDTO? = currentBlock.data?.ref?.uuid?.let {
                    box.getSafe(it.toMurmurHash())
                }
                currentBlock.setRefBlock(refSourceBlock)
            }

            // 为段落中的引用查找引用块
            BlockRepository.findRefBlock(box, currentBlock.data?.segments)
            currentBlock.data?.collectionProperties?.values?.forEach {
                BlockRepository.findRefBlock(box, it)
            }

            // The first hit on a page adds a page header entry at index 0; later hits for that
            // page reuse the list.
            val backlinkList = backlinksMap.getOrPut(pageId) {
                val backlink = BacklinkEntity()
                backlink.current = pageBlock
                BlockRepository.findRefBlock(box, pageBlock.data?.segments)
                mutableListOf(backlink)
            }

            val backlink = BacklinkEntity()
            backlink.current = currentBlock
            backlink.indent = 1
            // Child index counts the header, so the first child under a page gets index 1.
            backlink.index = backlinkList.size
            backlink.pageId = pageId
            backlinkList.add(backlink)
        }


        val finalResult: MutableList<BacklinkEntity> = mutableListOf()
        // Map insertion order keeps pages in the order they first appear in the results.
        backlinksMap.forEach {
            finalResult.addAll(it.value)
        }
        return finalResult

    }


}
