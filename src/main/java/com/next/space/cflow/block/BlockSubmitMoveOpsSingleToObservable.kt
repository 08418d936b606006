package com.next.space.cflow.block

import com.next.space.block.request.OperationDTO

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

internal object BlockSubmitMoveOpsSingleToObservable : Function<Single<List<OperationDTO>>, ObservableSource<out List<OperationDTO>>> {

    override fun apply(it: Single<List<OperationDTO>>): ObservableSource<out List<OperationDTO>> {
        // Turns the Single into an Observable so it can be combined with Observable-based streams.
        return it.toObservable()
    }
}
