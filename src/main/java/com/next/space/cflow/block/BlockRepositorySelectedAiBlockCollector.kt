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
 * Walks the page's block tree depth-first and collects every block whose type is in the
 * AI-containing list, keyed by uuid. The blockIds list passed in is mutated: selected ids that
 * resolve to non-AI blocks are removed from it.
 */
internal class BlockRepositorySelectedAiBlockCollector(private val pageBlockId: String,private val blockIds: ArrayList<String>) :
    Function<Box<BlockDTO>, ObservableSource<out Collection<BlockDTO>>> {
    override fun apply(box: Box<BlockDTO>) = mutableMapOf<String?,BlockDTO>().run {
        //1.获取到页面节点
        box.getSafe(pageBlockId.toMurmurHash())?.run {

            //2.取出所有选中的block
            val findBlockIds = blockIds
            //3.递归解析子节点，直到过滤出所有包含的AI Block
            val filterQueue = LinkedList<BlockDTO>()
            val pageSubNodes = subNodes
            if (!pageSubNodes.isNullOrEmpty()) {
                // Inserting at index 0 keeps the page's child order at the front of the queue, so
                // the walk stays depth-first in document order.
                filterQueue.addAll(0,box.getSafe(pageSubNodes.map { it.toMurmurHash() }))
            }
            val aiList = getAIContainBlockTypeList()
            while (filterQueue.isNotEmpty()) {
                val b = filterQueue.removeFirst()
                if (aiList.contains(b.type)){
                    //是AI生成的Block，加入队列，等待继续解析子节点
                    if (!containsKey(b.uuid)){
                        put(b.uuid,b)
                        val childNodes = b.subNodes
                        if (!childNodes.isNullOrEmpty()) {
                            // Children go to the front so they are handled before the block's
                            // later siblings.
                            filterQueue.addAll(0,box.getSafe(childNodes.map { it.toMurmurHash() }))
                        }
                    }
                }else{
                    //非AI生成的Block，如果是选中的block，则从AI任务队列中移除
                    if (findBlockIds.contains(b.uuid)){
                        // This removes from the caller's list itself, since findBlockIds is the
                        // same object as blockIds.
                        findBlockIds.remove(b.uuid)
                    }
                }
            }
            // An absent page block yields an empty stream instead of an empty collection.
            Observable.just(values)
        } ?: Observable.empty()
    }
}
