/*
 * Builds a picker for related rows in a collection. Candidates are the initial items followed by
 * the rows returned with the table's doc info, filtered by candidateFilter and matched to the
 * keyword by title. Rows created in the dialog go into a local list that a second loader searches,
 * so new rows then show up as candidates.
 */
@file:JvmName("ChooseRelationRowDialogKt")

package com.next.space.cflow.table.ui.dialog

import android.project.com.editor_provider.model.toTitle
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.resources.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * Grey colour from the current skin, used for the prefix and suffix of the create prompt.
 */
internal val textColor4 by colorInSkin(R.color.text_color_4)

/**
 * 在某个collection中搜索已有行，如果没有就创建新row
 *
 * @param fromTableId 指的是收集视图的id
 * @param selected 已选择的行
 * @param createNewItem 创建新行
 * @param initialItems 起初需要展示出的备选项
 * @param candidateFilter 备选项的筛选标准，如果需要过滤一些行就在这里自行实现
 */
fun chooseRelationRowDialog(
    fromTableId: String,
    selected: List<BlockDTO>? = null,
    createNewItem: ((String) -> Observable<BlockDTO>)?,
    createRelationTo: BlockDTO? = null,
    multiSelect: Boolean = true,
    initialItems: () -> Observable<List<BlockDTO>> = { Observable.empty() },
    candidateFilter: (BlockDTO) -> Boolean = { true }
): CommonSelectionDialog<Pair<BlockDTO, List<BlockDTO>>> {
    // Gets a row appended on the main thread each time createNewItem emits a block.
    val created = mutableListOf<Pair<BlockDTO, List<BlockDTO>>>()
    val itemToString = { data: Pair<BlockDTO, List<BlockDTO>> -> data.first.data?.segments.toTitle() }
    // An error from initialItems becomes completion and an empty result becomes an empty list, so
    // the doc-info rows still load.
    return ChooseRelationRowDialog(
        concatLoader(
            EditorRepository
                .getDocInfo(fromTableId, "")
                .flatMap { resolveOwner -> initialItems().onErrorComplete().defaultIfEmpty(emptyList())
                    .map { (it + resolveOwner.second) } }
                .map { list -> list.filter { candidateFilter(it) }.map { it to emptyList<BlockDTO>() } }
                .toLoaderFilterBy(filterSource = itemToString),
            created.toLoaderFilterBy(itemToString)
        ),
        createRelationTo,
        selected,
        multiSelect,
        createNewItem?.let { newItem ->
            { title: String ->
                newItem(title).map { it to emptyList<BlockDTO>() }
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .doOnNext(created::add)
            }
        }
    )
}
