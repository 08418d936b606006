package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.adapter.SideDrawerNoticeAdapter
import com.zenrorel.arch.service.SpService
import com.zenrorel.view.model.ItemMenu
import io.reactivex.rxjava3.functions.Consumer

internal class DrawerSideFragmentGuestNoticeDismisser(
    private val adapter: SideDrawerNoticeAdapter,
    private val menu: ItemMenu<Int>,
) : Consumer<Pair<String, BlockDTO>> {

    override fun accept(pair: Pair<String, BlockDTO>) {
        val (loginId, space) = pair
        // Key is per user and per space, e.g. login "u1" and space "s9" give
        // "displayed_guests_u1_s9"; a null space uuid leaves the suffix empty.
        SpService.putBoolean(String.format("displayed_guests_%s_%s", loginId, space.uuid ?: ""), true)
        adapter.removeItem(menu)
    }
}
