package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.OpenPageEvent

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.editor.utils.GuideHelper
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.functions.Consumer

internal object DrawerSideFragmentGroupPageOpener : Consumer<TransactionResult<BlockDTO>> {
    /**
     * Opens the new page, then marks both the first-created-page guide and the activity guide
     * complete.
     */
    override fun accept(it: TransactionResult<BlockDTO>) {
        RxBus.postEvent(
            OpenPageEvent(
                block = it.t
            )
        )
        GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_CREATED_PAGE)
        // Same uuid the popup closure looks up in the activity list to decide whether to show the
        // new-page guide.
        GuideHelper.complete("97bef546-5ea4-45c1-a0ea-f1b095dfbfea")
    }
}
