/*
 * Reads the guest maximum from plan details, as an RxJava mapping function.
 */
package com.next.space.cflow.editor.permission

import com.next.space.block.model.space.PlanDetails
import com.next.space.cflow.arch.extra.orZero

import io.reactivex.rxjava3.functions.Function

internal object PlanDetailsGuestMaxMapper : Function<PlanDetails, Long> {
    /**
     * A missing guest or missing max reaches orZero as null.
     */
    override fun apply(it: PlanDetails): Long = it.guest?.max.orZero()
}
