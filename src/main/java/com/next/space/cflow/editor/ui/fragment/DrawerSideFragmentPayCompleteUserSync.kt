package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.RecordInfoDTO
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.kmm.pay.PayCompleteEvent

import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.rx3.asFlow

/**
 * On each payment-complete event, syncs the user root and emits every result.
 */
class DrawerSideFragmentPayCompleteUserSync :
    suspend (FlowCollector<RecordInfoDTO>, PayCompleteEvent) -> Unit {
    override suspend fun invoke(collector: FlowCollector<RecordInfoDTO>, event: PayCompleteEvent) {
        // Subscribing on the io scheduler keeps the sync off the collecting thread.
        collector.emitAll(UserProvider.instance.syncUserRoot().subscribeOn(Schedulers.io()).asFlow())
    }
}
