/*
 * Fetches the workspace's ignored shared-page record, passing CacheType.ifCache and a ten-day span
 * in milliseconds. It then loads the listed pages that have NORMAL status from the local box and
 * splits them into two insertion-ordered maps keyed by uuid. The result is emitted as a Triple of
 * the input workspace, the top-level pages and the nested pages. Any error from the request or the
 * query yields the workspace with two empty maps instead of an error.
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
import kotlin.Triple
import retrofit2.CacheType
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 *
 * 根据给定的 workspace 查询忽略的共享页面，并分为第一层页面和子层次页面. 失败时返回空结果.
 *
 *
 */
internal class BlockFindPageTreeListDbFunctionIgnoredPagesSplitter(
    private val box: Box<BlockDTO>
) : Function<BlockDTO, ObservableSource<out Triple/*input*/<BlockDTO, LinkedHashMap/*第一层*/<String, BlockDTO>, LinkedHashMap/*子层次页面*/<String, BlockDTO>>>> {

    override fun apply(workspace: BlockDTO): ObservableSource<out Triple<BlockDTO, LinkedHashMap<String, BlockDTO>, LinkedHashMap<String, BlockDTO>>> {
        //所有忽略的 page
        return BlockRepository.getUserSharedPagesIgnoreRecords(
            workspace.uuid ?: "",
            CacheType.ifCache,
            TimeUnit.DAYS.toMillis(10)
        ).map {
            // A null page list becomes an empty array, so the query matches nothing and both maps
            // come back empty.
            val ignorePagesArray = it.pages?.toTypedArray() ?: arrayOf()
            //获取忽略的页面
            val allPagesMap = box.query()
                .`in`(BlockDTO_.uuid, ignorePagesArray, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(BlockDTO_.status, BlockStatus.NORMAL.value)
                .build()
                .find().toKeySortMap(ignorePagesArray) {
                    it.uuid ?: ""
                }.let { pagesMap ->
                    val topPages =
                        LinkedHashMap<String/*uuid*/, BlockDTO/*data*/>()
                    val subPages =
                        LinkedHashMap<String/*uuid*/, BlockDTO/*data*/>()

                    // A page whose spaceId equals its parentId sits directly under the space and
                    // goes to topPages. For example, spaceId "s1" with parentId "s1" is top level,
                    // while a parentId naming another page sends it to subPages. Two nulls also
                    // compare equal here.
                    pagesMap.forEach { entry ->
                        if (entry.value.spaceId == entry.value.parentId) {
                            topPages[entry.key] = entry.value
                        } else {
                            subPages[entry.key] = entry.value
                        }
                    }
                    Triple(workspace, topPages, subPages)
                }

            allPagesMap

        }.onErrorReturnItem(
            Triple(workspace, LinkedHashMap(), LinkedHashMap())
        )
    }

}
