package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.editor.bean.NoteGroupVo
import com.next.space.cflow.editor.common.BlockFindPageTreeListDbFunction
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class DrawerSideFragmentPageTreeRebinder(
    private val fragment: DrawerSideFragment,
) : Function<TransactionResult<Unit>, ObservableSource<out NoteGroupVo>> {

    override fun apply(it: TransactionResult<Unit>): ObservableSource<out NoteGroupVo> {
        // The incoming transaction result is ignored; the page tree is reloaded from the local box
        // after the change.
        return BlockRepository.getBox()
            .flatMap(BlockFindPageTreeListDbFunction())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .onErrorComplete()
            .doOnNext { group ->
                fragment.listAdapter.bindData(group)
                fragment.prefetchChildrenForVisibleNodes(group)
            }
    }
}
