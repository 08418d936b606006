package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.NoteGroupVo
import com.next.space.cflow.editor.common.BlockFindPageTreeListDbFunction
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object DrawerSideFragmentPageTreeLoader : Function<Unit, ObservableSource<out NoteGroupVo>> {

    override fun apply(it: Unit): ObservableSource<out NoteGroupVo> {
        // The Unit trigger carries no data; each emission reloads the page tree from the local
        // box.
        return BlockRepository.getBox().flatMap(BlockFindPageTreeListDbFunction())
    }
}
