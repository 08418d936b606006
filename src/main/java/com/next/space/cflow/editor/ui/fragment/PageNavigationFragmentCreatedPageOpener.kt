package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.OpenPageEvent
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.functions.Consumer

/**
 * Asks listeners to open the created page, flagged as newly created.
 */
internal object PageNavigationFragmentCreatedPageOpener : Consumer<TransactionResult<BlockDTO>> {
    override fun accept(it: TransactionResult<BlockDTO>) {
        val event = OpenPageEvent(it.t)
        RxBus.postEvent(event)
    }
}
