/*
 * Shows the collection-view pages that match a keyword in a selection dialog, with the current
 * table listed first. A null keyword searches with an empty string, and each search observable's
 * lists are turned into pairs of block and navigation path.
 */
package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

class ChooseCollectionDialog(currentTableId: String?) : CommonSelectionDialog<Pair<BlockDTO, List<BlockDTO>>>(
    { keyword ->
        BlockRepository.searchByPages(keyword ?: "", onlyCollectionView = true)
            .asSequence()
            .map { observable ->
                observable.map { list ->
                    // 当前表排到最前面
                    val index = if (currentTableId != null) list.indexOfFirst { candidate -> candidate.block.uuid == currentTableId } else -1
                    // With the current table at index 3, removeAt(3) and add(0, …) move it to the
                    // front and keep the others in order. With no match or a null id, the list is
                    // used unchanged.
                    val sorted = if (index >= 0) list.toMutableListOrCast().apply { add(0, removeAt(index)) } else list
                    sorted.map { searchPageResult -> searchPageResult.block to searchPageResult.navs }
                }
            }
            .asIterable()
    },
    PageAdapter(),
    title = applicationContext.getString(R.string.dialog_choose_table_title_text_0),
    filterHint = applicationContext.getString(R.string.dialog_choose_table_hint_text_0)
)
