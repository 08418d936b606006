package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.bean.NoteGroupVo
import io.reactivex.rxjava3.functions.Function

internal class DrawerSideFragmentSideBarGroupPassThrough(
    private val vo: NoteGroupVo,
) : Function<BlockDTO, NoteGroupVo> {

    /**
     * Ignores the block and re-emits the captured group, keeping the stream typed as NoteGroupVo.
     */
    override fun apply(it: BlockDTO): NoteGroupVo = vo
}
