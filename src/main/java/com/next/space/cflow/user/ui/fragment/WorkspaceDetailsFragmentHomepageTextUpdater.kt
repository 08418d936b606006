package com.next.space.cflow.user.ui.fragment

import android.project.com.editor_provider.EditorProvider
import android.view.View
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.UserFragmentWorkspaceDeatilsBinding
import io.reactivex.rxjava3.functions.Consumer

/**
 * 显示首页标题, 未设置首页时显示提示文字
 */
internal class WorkspaceDetailsFragmentHomepageTextUpdater(
    private val binding: UserFragmentWorkspaceDeatilsBinding,
    private val fragment: WorkspaceDetailsFragment
) : Consumer<OptionalX<BlockDTO>> {
    override fun accept(homepageBlock: OptionalX<BlockDTO>) {
        // When a homepage is set, the clear button is shown and the label shows that page's title;
        // otherwise the button is hidden and a hint takes its place.
        if (homepageBlock.isPresent) {
            binding.homepageClear.visibility = View.VISIBLE
            // The value is taken with a non-null assertion, so this branch relies on isPresent
            // meaning the value is non-null.
            binding.homepage.text = EditorProvider.getInstance()
                .getPageTitleSpannable(
                    fragment.binding.homepage,
                    homepageBlock.value!!
                )
        } else {
            binding.homepageClear.visibility = View.GONE
            binding.homepage.text =
                fragment.getString(R.string.user_workspace_homepage_hint)
        }
    }
}
