package com.next.space.cflow.cloud.ui.fragment

import android.view.View
import com.next.space.cflow.cloud.ui.dialog.SortTypeDialog
import io.reactivex.rxjava3.functions.Consumer

/**
 * The sort label opens the sort choices for this folder.
 */
internal class BaseCloudFragmentSortLabelClick(
    private val fragment: BaseCloudFragment,
) : Consumer<View> {
    override fun accept(it: View) {
        SortTypeDialog.showSortDialog(fragment.pageId, fragment.childFragmentManager)
    }
}
