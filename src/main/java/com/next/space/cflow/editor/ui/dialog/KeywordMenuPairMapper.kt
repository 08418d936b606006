/*
 * Maps the stored recent insert menus to a pair of the search keyword and the window's full list,
 * rearranged by the window so the matched recent items lead.
 */
package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.BlockItem

import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.db.InsertMenu

import io.reactivex.rxjava3.functions.Function

internal class KeywordMenuPairMapper(
    private val keyword: String,
    private val window: QuickInsertPopupWindow,
) : Function<List<InsertMenu>, Pair<String, List<BlockItem>>> {

    override fun apply(recently: List<InsertMenu>): Pair<String, List<BlockItem>> {
        val blockItems =
            recently.mapNotNull { insertMenu -> window.keyNameMap[insertMenu.name] }.toMutableList()

        // The divider is added only when at least one recent menu matched, so an empty history
        // adds no divider.
        if (blockItems.size > 0) {
            blockItems.add(BlockItem(type = BlockType.Divider))
        }

        val listWithSubsetFirst =
            window.generateNewListWithSubsetFirst(window.allList, blockItems)
        return Pair(keyword, listWithSubsetFirst)
    }
}
