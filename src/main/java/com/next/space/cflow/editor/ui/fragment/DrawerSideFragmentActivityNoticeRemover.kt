package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.editor.ui.adapter.SideDrawerNoticeAdapter
import com.zenrorel.view.model.ItemMenu
import io.reactivex.rxjava3.functions.Consumer

internal class DrawerSideFragmentActivityNoticeRemover(
    private val adapter: SideDrawerNoticeAdapter,
    private val menu: ItemMenu<Int>,
) : Consumer<Boolean> {

    override fun accept(it: Boolean) {
        // Removes the notice whatever Boolean the completion call returned.
        adapter.removeItem(menu)
    }
}
