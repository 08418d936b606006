package com.next.space.cflow.block

import com.google.gson.JsonElement
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.ui.repo.EditorRepository

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

/**
 * Takes the copy results as pairs and reads only the second block of each, reloading those blocks
 * from the server after the space root syncs.
 */
class BlockRepositoryCopyPageServerCopiesReloader(private val copyList: List<Pair<BlockDTO, BlockDTO>>) :
    Function<JsonElement, ObservableSource<out List<BlockDTO>>> {
    override fun apply(it: JsonElement): ObservableSource<List<BlockDTO>> {
        // A failed root sync is turned into false, so the reload still runs either way; the flag
        // itself is not read.
        return BlockRepository.syncSpaceRoot()
            .map { true }
            .onErrorReturnItem(false)
            .flatMap {
                val allIds = copyList.mapNotNull { it.second.uuid }.toSet()
                // 0: no uuid, 1: page-like blocks, 2: other blocks
                val dispatcher = copyList.groupBy { (_, b) ->
                    if (b.uuid.isNullOrEmpty())
                        0
                    else
                        when (b.type) {
                            BlockType.Page, BlockType.Folder, BlockType.COLLECTION_VIEW_PAGE, BlockType.COLLECTION_VIEW -> 1  // 文件
                            else -> 2  // 块
                        }
                }
                val fileFlow =
                    if (dispatcher[1].isNullOrEmpty().not())
                        // Page-like blocks are fetched by their own id, but this walks every id in
                        // allIds, including those of plain blocks.
                        Observable.fromIterable(allIds)
                            .flatMap { id ->
                                EditorRepository.getDocInfo(id).map { it.first!! }
                            }
                            .toList()
                            .toObservable()
                    else
                        Observable.empty<List<BlockDTO>>()


                // An empty group emits nothing, so merge still completes on the other stream.
                val blockFlow = dispatcher[2].let { items -> // 块
                    if (items.isNullOrEmpty())
                        Observable.empty<List<BlockDTO>>()
                    else {
                        val parentIds = items.mapNotNull { (_, b) -> b.parentId }
                        // Each plain block loads its parent document and keeps only blocks whose
                        // ids were copied; a parent shared by two blocks is fetched twice.
                        Observable.fromIterable(parentIds)
                            .flatMap { parentId ->
                                EditorRepository.getDocInfo(parentId)
                                    .map { (_, blocks) -> blocks.filter { it.uuid in allIds } }
                            }
                            .reduce { acc, cur -> acc + cur }
                            .toObservable()
                    }
                }


                /* 合并并去重 */
                Observable.merge(fileFlow, blockFlow)
                    .reduce { acc, more -> acc + more }
                    .map { blocks -> blocks.distinctBy { it.uuid } }
                    .toObservable()
            }
    }
}
