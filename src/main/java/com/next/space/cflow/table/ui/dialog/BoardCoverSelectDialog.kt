package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.table.BoardCoverType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.cflow.arch.dialog.BottomSheetPickerDialog
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.ui.tablelayout.getDisplayName
import com.zenrorel.application.getApplicationContext

/**
 * The card cover picker of board and gallery views: no cover, the page cover or the page content,
 * and with [showFileProperty] also a file property of the view ([coverPropertyId] names the one in
 * use). The picked type is handed to [onSelected]; closing the picker hands nothing.
 */
fun BoardCoverSelectDialog(
    collectionView: CollectionViewDTO,
    current: BoardCoverType,
    coverPropertyId: String?,
    showFileProperty: Boolean,
    onSelected: (BoardCoverType) -> Unit
): BottomSheetPickerDialog<BoardCoverType> {
    val options = mutableListOf(BoardCoverType.NONE, BoardCoverType.PAGE_COVER, BoardCoverType.PAGE_CONTENT)
    if (showFileProperty && (!coverPropertyId.isNullOrEmpty() || current == BoardCoverType.FILE_PROPERTY)) {
        options.add(BoardCoverType.FILE_PROPERTY)
    }
    val dialog = BottomSheetPickerDialog(
        titleText = getApplicationContext().getString(R.string.item_board_property_manage_card_type_text_0),
        options = options,
        current = current,
        finishWhenPicked = true,
        itemToDisplayText = { it.getDisplayName() },
    )
    dialog.componentObservable.subscribe { pair ->
        // The picker answers once, with the type picked; the current view's format is left to the
        // caller to save.
        pair.second?.let(onSelected)
    }
    return dialog
}
