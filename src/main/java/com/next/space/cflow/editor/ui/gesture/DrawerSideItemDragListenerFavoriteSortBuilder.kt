package com.next.space.cflow.editor.ui.gesture

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.widget.ViewDropAnchor
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Builds the favorite reorder operation for a drop inside the favorites list.
 */
internal class DrawerSideItemDragListenerFavoriteSortBuilder(
    val target: BlockDTO,
    val source: BlockDTO,
    val listener: DrawerSideItemDragListener,
    val anchor: ViewDropAnchor
) :
    Function<String, ObservableSource<out OpListResult<Unit>>> {
    @Throws(Throwable::class)
    override fun apply(spaceViewId: String): ObservableSource<out OpListResult<Unit>> {
        // A group placeholder target puts the source at the start of the favorites group, next to
        // that group's first node. The empty string is used when the group has no nodes.
        return if (target.isGroupPlaceHolder()) {
            // 放入到收藏分组下
            BlockSubmit.changeFavoriteSort(
                spaceViewId,
                source.uuid ?: "",
                before = listener.dataList.findGroupFirstNode(RootSubNodeGroup.FAVORITE)?.uuid ?: ""
            ).toOpListResult()
        } else {
            // 排列到目标节点的上面或者下面
            BlockSubmit.changeFavoriteSort(
                spaceViewId,
                source.uuid ?: "",
                after = if (anchor == ViewDropAnchor.BOTTOM) target.uuid ?: "" else null,
                before = if (anchor == ViewDropAnchor.TOP) target.uuid ?: "" else null
            ).toOpListResult()
        }
    }

}
