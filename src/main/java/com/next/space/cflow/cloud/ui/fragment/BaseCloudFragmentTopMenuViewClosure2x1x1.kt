package com.next.space.cflow.cloud.ui.fragment

import com.next.space.cflow.cloud.ui.dialog.SortTypeDialog
import io.reactivex.rxjava3.functions.Consumer

/**
 * The sort label opens the sort choices for this folder.
 */
internal class BaseCloudFragmentTopMenuViewClosure2x1x1(
    private val fragment: BaseCloudFragment,
) : Consumer<Unit> {
    override fun accept(it: Unit) {
        SortTypeDialog.showSortDialog(fragment.pageId, fragment.childFragmentManager)
    }
}
