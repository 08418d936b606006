package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.other.WithoutPermissionPublicInfoDTO
import com.next.space.cflow.arch.extra.orZero
import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes only published info that names an access page and charges a fee above zero; a null fee
 * counts as zero.
 */
internal object CommonPageDisplayFragmentPaidPublishFilter : Predicate<WithoutPermissionPublicInfoDTO> {
    override fun test(it: WithoutPermissionPublicInfoDTO): Boolean {
        return it.publishAccessPageId != null && it.publishAccessFee.orZero() > 0.0
    }
}
