package com.next.space.cflow.editor.block

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.arch.utils.isRefTable
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.table.repo.TableRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

//展开表格类型的block
class FlattenCollectionViewBlockFunction(
    val pageId: String,
    private val pageEditorMode: EditorMode?,
    private val firstLoad: Boolean = false,
    private val pageStoreMap: MutableMap<String, Any>? = null,
) : Function<BlockResponse, Observable<BlockResponse>> {
    override fun apply(item: BlockResponse): Observable<BlockResponse> {
        val block = item.block
        val type = block.type
        if (isTable(type) || isRefTable(type)) {
            val isTargetPage = pageId == block.uuid
            if (!isTargetPage && type == BlockType.COLLECTION_VIEW_PAGE) {
                //非目标页的collectionView_page不展开，原样返回
                return Observable.just(item)
            }
            // This is set when subscription begins and then passed on, so the flattening step can
            // measure how long the table data took to load.
            var tableDataLoadStartTime: Long = 0
            // A referenced table on another page is synced only once per pageStoreMap. The first
            // visit stores true under its key, and later visits skip the sync. With no
            // pageStoreMap, every visit syncs.
            val syncRefTableState = if (!isTargetPage) {
                val syncRefTableStateKey = "refTableSyncState_${block.uuid}"
                val syncRefTable =
                    pageStoreMap?.get(syncRefTableStateKey) as? Boolean ?: false
                if (!syncRefTable) {
                    pageStoreMap?.put(syncRefTableStateKey, true)
                }
                !syncRefTable
            } else false
            return TableRepository.getTableInDb(block, firstLoad, syncRefTable = syncRefTableState)
                .doOnSubscribe {
                    tableDataLoadStartTime = System.currentTimeMillis()
                }
                .flatMap { tableVO ->
                if (isRefTable(block.type) && tableVO.currentRole == PermissionDTO.PermissionRole.NONE && tableVO.tableRole == PermissionDTO.PermissionRole.NONE) {
                    // A referenced table with no role on either the view or the table is hidden.
                    // Emitting nothing here lets defaultIfEmpty fall back to the original item.
                    return@flatMap Observable.empty()
                }
                if (!isTargetPage && type == BlockType.REFERENCE_COLLECTION_PAGE) {
                    //非目标页的reference_collectionView_page原样返回
                    return@flatMap Observable.just(item)
                }
                //拍平collectionView
                tableVO.updateEditable(pageEditorMode, isTargetPage)
                tableVO.pageStoreMap = pageStoreMap
                BlockRepository.getBox().flatMap {
                    Observable.fromIterable(
                        flattenCollectionViewBlock(
                            it,
                            item,
                            tableVO,
                            pageId,
                            tableDataLoadStartTime
                        )
                    )
                }
            }.defaultIfEmpty(item).onErrorReturnItem(item)
        }
        // Non-table blocks pass through unchanged. Any load error also falls back to the
        // unflattened item.
        return Observable.just(item)
    }
}
