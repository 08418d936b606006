package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.model.ActivationCodeStatusType
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import io.reactivex.rxjava3.functions.Consumer

internal class ActivityEventFragmentCouponsHistoryOpener(private val fragment: ActivityEventFragment) : Consumer<BlockDTO> {
    override fun accept(spaceDTO: BlockDTO) {
        // A null nav controller skips navigation without error; a missing uuid becomes an empty
        // string and the list argument starts empty.
        fragment.findSafeNavController()?.let { nav ->
            nav.navigation(CouponsHistoryFragment.newInstance(spaceDTO.uuid.orEmpty(), ArrayList<ActivationCodeStatusType>()).apply {
                // Reload the activity data once the coupons history page reports back
                componentObservable.subscribe { fragment.initData() }
            })
        }
    }
}
