package com.next.space.cflow.cloud.ui.fragment

import android.project.com.editor_provider.model.OpenPageEvent

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.functions.Consumer

/**
 * Once the created block's transaction finishes, posts an event to open the block's page.
 */
internal object BaseCloudFragmentCreatedBlockPageOpener : Consumer<TransactionResult<BlockDTO>> {
    override fun accept(it: TransactionResult<BlockDTO>) {
        // The two flags are passed positionally, in the same order as in the other open-page
        // consumers.
        val event = OpenPageEvent(it.t, false, true)
        RxBus.postEvent(event)
    }
}
