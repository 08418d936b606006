/*
 * Fetches the current user's shared page ids for a workspace, with a cache entry of up to ten
 * days. It then loads the NORMAL blocks for those ids from the local box, ordered by the fetched
 * id list. Pages whose parentId equals their spaceId go to the first map, and the rest go to the
 * second. It emits Triple(workspace, direct, other), which BlockMoveFindPageListFunction consumes.
 * Any error yields two empty maps, so the move list is still built.
 */
package com.next.space.cflow.editor.common

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.block.BlockRepository
import com.zenrorel.objectbox.toKeySortMap

import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import retrofit2.CacheType

internal class BlockMoveFindPageListFunctionSharedPagesSplitter(private val box: Box<BlockDTO>) :
    Function<BlockDTO, ObservableSource<out Triple<BlockDTO, LinkedHashMap<String, BlockDTO>, LinkedHashMap<String, BlockDTO>>>> {
    override fun apply(workspace: BlockDTO): ObservableSource<out Triple<BlockDTO, LinkedHashMap<String, BlockDTO>, LinkedHashMap<String, BlockDTO>>> {
        return BlockRepository.getUserSharedPagesIgnoreRecords(workspace.uuid ?: "",
            cacheType = CacheType.ifCache,
            cacheTime = TimeUnit.DAYS.toMillis(10))
            .map {
                val pages = it.pages?.toTypedArray() ?: emptyArray()
                val blocks = box.query()
                    .`in`(BlockDTO_.uuid, pages, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(BlockDTO_.status, BlockStatus.NORMAL.value)
                    .build()
                    .find()

                val sortMap = blocks.toKeySortMap(pages) {
                    it.uuid ?: ""
                }
                val map = LinkedHashMap<String, BlockDTO>()
                val invalidMap = LinkedHashMap<String, BlockDTO>()
                //验证页面
                sortMap.entries.forEach {
                    // A null spaceId and a null parentId compare equal in Kotlin, so such a page
                    // lands in the first map.
                    if (it.value.spaceId == it.value.parentId) {
                        map[it.key] = it.value
                    } else {
                        invalidMap[it.key] = it.value
                    }
                }
                Triple(workspace, map, invalidMap)
            }
            .onErrorReturnItem(Triple(workspace, LinkedHashMap(), LinkedHashMap()))
    }
}
