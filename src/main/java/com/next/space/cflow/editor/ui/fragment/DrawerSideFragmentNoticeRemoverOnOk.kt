package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.editor.ui.adapter.SideDrawerNoticeAdapter
import com.zenrorel.view.model.ItemMenu
import io.reactivex.rxjava3.functions.Consumer

internal class DrawerSideFragmentNoticeRemoverOnOk(
    private val adapter: SideDrawerNoticeAdapter,
    private val menu: ItemMenu<Int>,
) : Consumer<Boolean> {

    override fun accept(it: Boolean) {
        // The notice is removed only when the result was OK.
        if (it) {
            adapter.removeItem(menu)
        }
    }
}
