package com.next.space.cflow.block

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

internal object BlockSubmitMoveConfirmPassThrough : Function<Single<Boolean>, SingleSource<out Boolean>> {

    /**
     * Identity function; the Single is passed on unchanged.
     */
    override fun apply(it: Single<Boolean>): SingleSource<out Boolean> {
        return it
    }
}
