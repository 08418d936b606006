package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.activity.ActivityDataResultDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO
import io.reactivex.rxjava3.functions.Function

/**
 * Pulls the banner list out of an activity result.
 */
object UserPreferenceCenterFragmentBannerListMapper : Function<ActivityDataResultDTO, List<ActivityDetailDTO>> {
    override fun apply(result: ActivityDataResultDTO): List<ActivityDetailDTO> {
        // A null banner list becomes an empty list, so callers never receive null.
        return result.bannerList ?: emptyList()
    }
}
