/*
 * An RxJava Function that turns a plan's details into a Boolean by checking the workspace's custom
 * template count against that plan's template limit.
 */
package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.PlanDetails
import com.next.space.cflow.user.provider.model.checkUpLimit

import io.reactivex.rxjava3.functions.Function

internal class CustomTemplatesLimitChecker(private val workspace: BlockDTO) :
    Function<PlanDetails, Boolean> {
    override fun apply(detail: PlanDetails): Boolean {
        val template = detail.template
        // When the workspace has no custom template list, null is passed rather than zero.
        return template.checkUpLimit(workspace.customTemplates?.size)
    }
}
