package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.user.activity.ActivityDetailDTO

import io.reactivex.rxjava3.functions.Function

internal object DrawerSideFragmentActivityOngoingMapper : Function<ActivityDetailDTO?, Boolean> {
    /**
     * Only an activity in the DOING state yields true; every other state yields false.
     */
    override fun apply(it: ActivityDetailDTO?): Boolean {
        return it?.status == ActivityDetailDTO.ActivityState.DOING
    }
}
