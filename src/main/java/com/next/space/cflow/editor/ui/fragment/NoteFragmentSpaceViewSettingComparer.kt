package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SpaceViewDTO
import io.reactivex.rxjava3.functions.BiPredicate

/**
 * Two emissions count as equal when the space view settings match; the block part is not compared.
 */
object NoteFragmentSpaceViewSettingComparer :
    BiPredicate<Pair<SpaceViewDTO, BlockDTO>, Pair<SpaceViewDTO, BlockDTO>> {
    override fun test(
        a: Pair<SpaceViewDTO, BlockDTO>,
        b: Pair<SpaceViewDTO, BlockDTO>
    ): Boolean {
        return a.first.setting == b.first.setting
    }
}
