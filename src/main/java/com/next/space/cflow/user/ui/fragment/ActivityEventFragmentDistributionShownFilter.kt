package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.user.provider.model.AppConfigDTO
import io.reactivex.rxjava3.functions.Predicate

internal object ActivityEventFragmentDistributionShownFilter : Predicate<AppConfigDTO> {
    /**
     * A null flag fails the test, so only an explicit false passes.
     */
    override fun test(it: AppConfigDTO): Boolean = it.hideDistribution == false
}
