package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.bean.NoteGroupVo
import io.reactivex.rxjava3.functions.Consumer

/**
 * Marks the workspace's selected page as the open row before the tree is bound. The stand-in
 * (no page selected) and a page of another workspace leave the open row as it is.
 */
internal class DrawerSideFragmentOpenPageMarker(
    private val noteGroupVo: NoteGroupVo,
    private val placeholder: BlockDTO,
    private val fragment: DrawerSideFragment,
) : Consumer<BlockDTO> {
    override fun accept(selectPage: BlockDTO) {
        if (selectPage === placeholder) return
        if (selectPage.spaceId != noteGroupVo.space.uuid) return
        fragment.listAdapter.openPageId = selectPage.uuid
    }
}
