package com.next.space.cflow.editor.ui.gesture

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class PageItemDragCallbackFavoriteSortBuilder(
    private val target: BlockDTO,
    private val source: BlockDTO,
    private val callback: PageItemDragCallback
) : Function<String, ObservableSource<OpListResult<Unit>>> {
    override fun apply(spaceViewId: String): Observable<OpListResult<Unit>> {
        // Dropping on a group placeholder makes source the first favorite, passing the first real
        // favorite, or an empty id when the list has none.
        return if (target.isGroupPlaceHolder()) {//拖动到收藏占位符的上面 变成收藏中第一个
            BlockSubmit.changeFavoriteSort(
                spaceViewId,
                source.uuid ?: "",
                before = callback.sourceList.findGroupFirstNode(RootSubNodeGroup.FAVORITE)?.uuid
                    ?: ""
            ).toOpListResult()

        } else {
            // Otherwise source is ordered relative to target within the favorites.
            BlockSubmit.changeFavoriteSort(
                spaceViewId,
                source.uuid ?: "",
                target.uuid ?: ""
            ).toOpListResult()
        }

    }


}
