package com.next.space.cflow.user.router

import com.next.space.block.model.space.PlanDetails
import com.next.space.block.model.space.PlanType

import io.reactivex.rxjava3.functions.Function

/**
 * Picks the plan matching typeName; first throws NoSuchElementException if none matches.
 */
internal class UserProviderImplPlanByTypePicker(private val typeName: PlanType) : Function<List<PlanDetails>, PlanDetails> {
    override fun apply(t: List<PlanDetails>): PlanDetails {
        return t.first {
            it.planType == typeName
        }
    }
}
