package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.bean.NoteGroupVo
import com.next.space.cflow.editor.ui.repo.EditorRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

internal class DrawerSideFragmentToggledPageDocLoader(
    private val item: BlockDTO,
) : Function<NoteGroupVo, ObservableSource<out Pair<BlockDTO, List<BlockDTO>>>> {

    /**
     * The group is ignored; this only fetches document info for the captured item, and throws if
     * its uuid is null.
     */
    override fun apply(it: NoteGroupVo): ObservableSource<out Pair<BlockDTO, List<BlockDTO>>> =
        EditorRepository.getDocInfo(item.uuid!!)
}
