package com.next.space.cflow.editor.ui.fragment

import android.view.View
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.bean.AppealType
import com.next.space.cflow.editor.ui.activity.AppealCommitActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * The appeal button of an illegal page: files an appeal for the last block of the path (the page).
 */
internal class PageNavigationFragmentAppealClick(
    private val navs: List<BlockDTO>,
    private val fragment: PageNavigationFragment,
) : Consumer<View> {
    override fun accept(it: View) {
        AppealCommitActivity.launch(
            fragment.requireContext(),
            fragment.childFragmentManager,
            navs.last().uuid ?: "",
            AppealType.BLOCK
        )
    }
}
