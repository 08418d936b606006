package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.OpenPageEvent

import com.next.space.block.model.BlockDTO
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.functions.Consumer

internal object DrawerSideFragmentTableRowOpener : Consumer<BlockDTO> {
    /**
     * Opens the given block as a newly created page with smooth scrolling.
     */
    override fun accept(it: BlockDTO) {
        RxBus.postEvent(OpenPageEvent(block = it))
    }
}
